/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

import android.content.Context;

/** The ad switch: always off. */
public final class WrapperSwitch {
	private static final WrapperSwitch INSTANCE = new WrapperSwitch();

	public static WrapperSwitch getInstance(Context context) {
		return INSTANCE;
	}

	public boolean isOn() {
		return false;
	}
}
