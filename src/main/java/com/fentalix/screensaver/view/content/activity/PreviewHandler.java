/*
 * Hides WebsitePreviewCombain's progress bar when message 1 arrives, running on the main thread.
 */
package com.fentalix.screensaver.view.content.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Main thread handler of WebsitePreviewCombain: message 1 hides the waiting progress. */
final class PreviewHandler extends Handler {
	private WebsitePreviewCombain activity;

	PreviewHandler(WebsitePreviewCombain activity) {
		// Bound to the main looper, so any thread may send message 1 while the view change still
		// runs on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 1) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
