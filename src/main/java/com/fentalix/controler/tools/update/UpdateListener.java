package com.fentalix.controler.tools.update;

import com.fentalix.controler.tools.service.ServiceListener;

/**
 * Hears the app update check and the download of the new apk.
 */
public interface UpdateListener extends ServiceListener {
	void onHasUpdate(String url, String version);

	void onNoUpdate();

	/**
	 * This is called from a DownloadCenter worker thread, not the main thread.
	 */
	void onProgress(int percent);

	void onDownloadEnd();

	void onDownloadError();
}
