package com.fentalix.controler.tools.download;

import java.io.InputStream;

/** Callbacks of a DownloadTask, called on DownloadCenter's worker thread. */
public interface DownloadListener {
	void onStarted(DownloadTask task);

	/**
	 * This is called only for tasks with a savePath and a known length, and each call has a higher
	 * percent than the one before.
	 */
	void onProgress(DownloadTask task, int percent);

	/**
	 * code: 0 ok, 1 no network, 2 timeout, 3 any other error. The stream holds the body when the task
	 * has no savePath and succeeded, else it is null.
	 */
	void onFinished(int code, DownloadTask task, InputStream stream);
}
