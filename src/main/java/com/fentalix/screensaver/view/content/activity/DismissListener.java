package com.fentalix.screensaver.view.content.activity;

import android.widget.PopupWindow;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.weather.anim.AnimationFactory;

/** Turns the type indicator of an LSActivity back when its group list popup closes. */
final class DismissListener implements PopupWindow.OnDismissListener {
	private LSActivity activity;

	DismissListener(LSActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called however the popup closes, so the indicator always turns back.
	 */
	@Override
	public void onDismiss() {
		activity.mainLayout.findViewById(ResourceHelper.getViewId(activity, "ls_resource_type"))
				.startAnimation(AnimationFactory.getCloseAnimation());
	}
}
