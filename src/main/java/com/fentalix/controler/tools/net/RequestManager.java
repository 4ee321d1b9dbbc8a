/*
 * Turns each enabled Request into a DownloadTask and queues it on the shared DownloadCenter. An
 * adapter wraps the caller's listener so that DownloadCenter's callbacks, which run on its worker
 * threads, reach it with the original Request.
 */
package com.fentalix.controler.tools.net;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/** Sends Requests through DownloadCenter. */
public final class RequestManager {
	private static RequestManager instance;

	public static synchronized RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	public void submit(Request request, RequestListener listener) {
		// A disabled request is dropped without any callback to the listener.
		if (!request.enabled)
			return;
		DownloadTask task = new DownloadTask();
		task.data = request;
		task.tag = request.type;
		task.url = request.url;
		// No savePath is set, so DownloadCenter keeps the body in memory and hands it to onFinish
		// as a stream. It also skips its duplicate check, so equal requests are each sent.
		task.priority = request.priority;
		DownloadCenter.getInstance().addTask(task, new RequestAdapter(request, listener));
	}

	/** Hands the task's callbacks on to the request's listener; progress becomes the status. */
	private static final class RequestAdapter implements DownloadListener {
		private final Request request;
		private final RequestListener listener;

		RequestAdapter(Request request, RequestListener listener) {
			this.request = request;
			this.listener = listener;
		}

		@Override
		public void onStarted(DownloadTask task) {
			listener.onStart(request);
		}

		@Override
		public void onProgress(DownloadTask task, int percent) {
			listener.onStatusChanged(request, percent);
		}

		@Override
		public void onFinished(int code, DownloadTask task, InputStream stream) {
			listener.onFinish(code, request, stream);
		}
	}
}
