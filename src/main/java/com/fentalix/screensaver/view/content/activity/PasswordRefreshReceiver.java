/*
 * Keeps the four lock rows of PasswordSettingsActivity in step with settings-refresh broadcasts,
 * and stops the pattern lock and the numeric-password lock from both being on. Each broadcast
 * names one preference key, and every row is handed that key. Turning either lock on writes the
 * other lock's switch preference to false. If the newly enabled lock has no stored secret, the
 * receiver opens the screen that sets one.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.controler.preference.PreferenceStore;

class PasswordRefreshReceiver extends BroadcastReceiver {
	/**
	 * This receiver reads the activity's package-private row fields directly, so those fields must
	 * already be assigned by onCreate when a broadcast arrives.
	 */
	private PasswordSettingsActivity activity;
	
	PasswordRefreshReceiver(PasswordSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String itemKey = intent.getStringExtra("key_settings_refresh");
		// A broadcast without the "key_settings_refresh" extra changes nothing.
		if(itemKey == null) {
			return;
		}
		
		activity.lockPatternSwitcher.refresh(itemKey);
		activity.lockPattern.refresh(itemKey);
		
		activity.lockPasswordSwitcher.refresh(itemKey);
		activity.lockPassword.refresh(itemKey);
		
		// The refresh calls above run before this preference write. Only a stored pattern equal to
		// the empty string opens LockPatternSetActivity; a null value does not, because
		// "".equals(null) is false.
		if("lock_pattern_switcher".equals(itemKey) && PreferenceStore.getInstance(context).getBoolean("lock_pattern_switcher")) {
			PreferenceStore.getInstance(context).putBoolean("lock_password_switcher", false);
			if("".equals(PreferenceStore.getInstance(context).getString("lock_pattern"))) {
				Intent intent1 = new Intent();
				intent1.setClass(context, LockPatternSetActivity.class);
				intent1.putExtra("key", "lock_pattern");
				activity.startActivity(intent1);
			}
		}
		if("lock_password_switcher".equals(itemKey) && PreferenceStore.getInstance(context).getBoolean("lock_password_switcher")) {
			PreferenceStore.getInstance(context).putBoolean("lock_pattern_switcher", false);
			if("".equals(PreferenceStore.getInstance(context).getString("lock_password"))) {
				Intent intent1 = new Intent();
				intent1.setClass(context, PasswordNumberActivity.class);
				intent1.putExtra("key", "lock_password");
				activity.startActivity(intent1);
			}
		}
	}
}
