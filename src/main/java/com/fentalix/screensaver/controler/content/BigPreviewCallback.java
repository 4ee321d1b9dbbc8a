/*
 * Turns the end of a big preview download into a broadcast carrying the resource's id and type:
 * screen_resource_b_preview_loaded for code 0, the error event for any other code. Start and
 * progress events are ignored.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 壁纸大图回调函数
 */
final class BigPreviewCallback implements DownloadListener {
	private ContentManager2 owner;
	
	BigPreviewCallback(ContentManager2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStarted(DownloadTask task) {
		
	}

	@Override
	public void onProgress(DownloadTask task, int percent) {
		
	}

	@Override
	public void onFinished(int code, DownloadTask task, InputStream content) {
		// The task's data must be the CommonResource being previewed; any other type fails this
		// cast.
		CommonResource resource = (CommonResource) task.data;
		if (code == 0) {
			owner.sendBroadcast("screen_resource_b_preview_loaded", resource.getResourceId(), resource.getResourceType(),
					owner.autoMode);
		} else {
			owner.sendBroadcast("screen_err_resource_b_preview_loaded", resource.getResourceId(), resource.getResourceType(),
					owner.autoMode);
		}
	}

}
