package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.fentalix.resources.ResourceHelper;

/** Turns the type indicator of an LSActivity back when its group list popup closes. */
final class DismissListener implements PopupWindow.OnDismissListener {
	private LSActivity activity;

	DismissListener(LSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// The reverse of LSActivity.showTypePopup: 90 back to 0 degrees, kept after the end.
		View typeIndicator = activity.mainLayout.findViewById(ResourceHelper.getViewId(activity, "ls_resource_type"));
		RotateAnimation animation = new RotateAnimation(90.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(400L);
		animation.setFillAfter(true);
		typeIndicator.startAnimation(animation);
	}
}
