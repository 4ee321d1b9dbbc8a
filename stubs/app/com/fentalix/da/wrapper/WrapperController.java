/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.content.Context;

/** The wrapper's state (always 0) and its exit screen (none: the activity just finishes). */
public final class WrapperController {
	private static final WrapperController INSTANCE = new WrapperController();

	public static WrapperController getInstance(Context context) {
		return INSTANCE;
	}

	public int getState() {
		return 0;
	}

	public void showExit(Activity activity, String url) {
		activity.finish();
	}
}
