package com.fentalix.screensaver.view.content.activity;

import com.fentalix.da.wrapper.BindCallback;

/** Bind callback of an SPDetailActivity that has no resource to show and finishes. */
final class MissingResourceCallback implements BindCallback {

	/**
	 * The activity is not kept, so a late bind cannot reach it.
	 */
	MissingResourceCallback(SPDetailActivity activity) {
	}

	@Override
	public void onBound() {
		// The activity is already finishing: nothing is left to set up.
	}
}
