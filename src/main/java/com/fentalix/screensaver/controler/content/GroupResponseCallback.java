/*
 * Posts each group-list result to the owner's mainHandler as a GroupLoadTask, so parsing and
 * broadcasting run on that handler's thread.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 服务器相应客户端的应答
 */
final class GroupResponseCallback implements DownloadListener {
	/**
	 * Package-visible so GroupLoadTask can reach appContext and sendBroadcast through it.
	 */
	final ContentManager2 owner;

	GroupResponseCallback(ContentManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(DownloadTask task) {
		
	}

	@Override
	public void onProgress(DownloadTask task, int len) {
	}

	
	@Override
	public void onFinished(int responseCode, DownloadTask task, InputStream stream) {
		owner.mainHandler.post(new GroupLoadTask(this, responseCode, stream));
	}
}
