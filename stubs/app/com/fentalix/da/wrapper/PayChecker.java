/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Paying is always on; a theme counts as paid only after markPaid for its id. */
public final class PayChecker {
	private static final PayChecker INSTANCE = new PayChecker();
	private static final Set<String> paidIds = new HashSet<>();

	public static PayChecker getInstance(Context context) {
		return INSTANCE;
	}

	/** For a test's own call only: the app never marks anything paid. */
	public static void markPaid(String id) {
		paidIds.add(id);
	}

	public boolean isPayEnabled() {
		return true;
	}

	public boolean hasPaid(PayInfo info) {
		return paidIds.contains(info.id);
	}
}
