package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the resource and group broadcasts, but onReceive has an empty body, so they
 * currently cause no update.
 */
class WebsitePreviewRefreshReceiver extends BroadcastReceiver {
	private WebsitePreviewCombain activity;

	WebsitePreviewRefreshReceiver(WebsitePreviewCombain activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
