package com.fentalix.screensaver.view.content.activity;

import com.fentalix.da.wrapper.PayInfo;
import com.fentalix.da.wrapper.PayListener;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager2;

/** Sets the current theme of an SPDetailActivity as the lock screen once it is paid for. */
final class PayResultListener implements PayListener {
	private SPDetailActivity activity;

	PayResultListener(SPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(PayInfo info, boolean paid) {
		// Unpaid: nothing changes, the point price stays shown.
		if (!paid) {
			return;
		}
		// getChosenBgResource also creates the wait dialog, which "screen_set_finish" dismisses.
		BgResource chosen = activity.getChosenBgResource();
		// Shown before the merge starts, so the finish broadcast finds the dialog already up.
		activity.waitDialog.show();
		ContentManager2.getInstance(activity).mergeResourcesInBackground(activity.getCurrentResource(), chosen);
		// Views refresh right away, without waiting for the merge to finish.
		activity.updateResourceViews(activity.getCurrentResource());
	}
}
