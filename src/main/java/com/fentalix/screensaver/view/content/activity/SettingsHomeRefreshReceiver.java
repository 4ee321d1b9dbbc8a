/*
 * Forwards the key from each settings-refresh broadcast to the three rows of the
 * SettingsHomeActivity it was built with, reading them through package-private fields. A broadcast
 * that lacks the "key_settings_refresh" extra is ignored.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>广播用于设置项更新</p>
 */
class SettingsHomeRefreshReceiver extends BroadcastReceiver {
	private SettingsHomeActivity activity;
	
	SettingsHomeRefreshReceiver(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String itemKey = intent.getStringExtra("key_settings_refresh");
		if(itemKey == null) {
			return;
		}
		
		activity.cleanLauncher.refresh(itemKey);
		activity.setLauncher.refresh(itemKey);
		activity.lockHome.refresh(itemKey);
	}
}
