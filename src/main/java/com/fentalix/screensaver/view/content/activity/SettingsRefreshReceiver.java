/*
 * Hands the key named by each settings-refresh broadcast to all twelve rows of a SettingsActivity,
 * then keeps the pattern lock and the numeric-password lock from both being on. Switching one on
 * writes false to the other's switch preference. If the newly enabled lock has no stored secret,
 * it starts the matching setup activity and passes that lock's preference key as the "key" extra.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.controler.preference.PreferenceStore;

/**
 * <p>广播用于设置项更新</p>
 */
class SettingsRefreshReceiver extends BroadcastReceiver {
	/**
	 * Holds the activity from construction, so broadcasts must only arrive while the activity is
	 * registered, that is between its onCreate and onDestroy.
	 */
	private SettingsActivity activity;
	
	SettingsRefreshReceiver(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String itemKey = intent.getStringExtra("key_settings_refresh");
		// A broadcast without the key extra refreshes nothing and starts nothing.
		if(itemKey == null) {
			return;
		}

		activity.screensaverSwitcher.refresh(itemKey);
		activity.shakeSwitcher.refresh(itemKey);
		activity.soundSwitcher.refresh(itemKey);
		activity.unlockAnim.refresh(itemKey);
		activity.music.refresh(itemKey);
		
		activity.lockHomeSwitcher.refresh(itemKey);
		activity.lockPatternSwitcher.refresh(itemKey);
		activity.lockPattern.refresh(itemKey);
		
		activity.weatherCity.refresh(itemKey);
		
		activity.lockPasswordSwitcher.refresh(itemKey);
		activity.lockPassword.refresh(itemKey);
		
		activity.phoneMessage.refresh(itemKey);
		
		// The preference writes below come after every row has been given the key. Only a stored
		// secret equal to the empty string starts a setup screen; a null one does not.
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
