package com.fentalix.screensaver.view.content.activity;

import android.view.View;

/** Retries loading the content of a LoadNetResourceActivity from the no-network panel. */
final class RefreshClickListener implements View.OnClickListener {
	/**
	 * Kept for as long as the panel's view holds this listener.
	 */
	private LoadNetResourceActivity activity;

	RefreshClickListener(LoadNetResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Each tap starts a new load from the panel.
		activity.loadContent();
	}
}
