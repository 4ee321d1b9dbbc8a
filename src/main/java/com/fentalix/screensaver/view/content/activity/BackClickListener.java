package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.view.View;

/** Closes its activity when the back control is tapped. */
final class BackClickListener implements View.OnClickListener {
	private Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only finishes; no result is set for the caller.
	 */
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
