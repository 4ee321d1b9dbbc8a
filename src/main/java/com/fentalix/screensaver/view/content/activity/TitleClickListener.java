package com.fentalix.screensaver.view.content.activity;

import android.view.View;

/** Opens the group list popup of an LSActivity when its title is tapped. */
final class TitleClickListener implements View.OnClickListener {
	private LSActivity activity;

	TitleClickListener(LSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The tapped view is passed on together with the activity it belongs to.
		LSActivity.showTypePopup(activity, view);
	}
}
