package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the system's wireless settings from the no-network panel. */
final class SettingsClickListener implements View.OnClickListener {
	private LoadNetResourceActivity activity;

	SettingsClickListener(LoadNetResourceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts no load itself; the reload waits until the user comes back to the activity.
	 */
	@Override
	public void onClick(View view) {
		// Coming back resumes the activity, which reloads while needReload is set.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
