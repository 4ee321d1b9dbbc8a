package com.fentalix.settings.layout;

import android.app.Activity;

import com.fentalix.settings.entity.SettingEntry;

/**
 * A screen that edits the one setting named by the "key" extra of its intent.
 */
public class BaseSettingActivity extends Activity {

	/**
	 * @return the SettingEntry of the intent's "key" extra
	 */
	public SettingEntry getSetting() {
		// A new entry on each call. Its key is null when the intent has no "key" extra.
		return new SettingEntry(getIntent().getStringExtra("key"));
	}
}
