package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps one WebsitePreviewCombain up to date: the loaded group list adds the group views, and each
 * resource broadcast refreshes the gallery of the group named in its "value" extra.
 */
class WebsitePreviewRefreshReceiver extends BroadcastReceiver {
	private WebsitePreviewCombain activity;

	WebsitePreviewRefreshReceiver(WebsitePreviewCombain activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("screen_group_loaded".equals(intent.getAction())) {
			activity.addGroupViews();
		} else {
			WebsitePreviewCombain.notifyGalleryChanged(activity, context, intent.getStringExtra("value"));
		}
	}

}
