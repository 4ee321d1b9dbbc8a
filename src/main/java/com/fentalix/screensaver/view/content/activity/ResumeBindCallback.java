package com.fentalix.screensaver.view.content.activity;

import com.fentalix.da.wrapper.BindCallback;
import com.fentalix.da.wrapper.WrapperManager;

/** Once the wrapper is bound, gives it the pay listener of an SPDetailActivity and resumes it. */
final class ResumeBindCallback implements BindCallback {
	private SPDetailActivity activity;

	ResumeBindCallback(SPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBound() {
		WrapperManager wrapper = WrapperManager.getInstance(activity);
		// The activity's own listener is private; a new one acts the same.
		wrapper.setPayListener(new PayResultListener(activity));
		// The listener is set before resume, so whatever the resumed wrapper reports already finds
		// it.
		wrapper.resume();
	}
}
