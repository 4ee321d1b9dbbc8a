/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

/** Told when WrapperManager.bind is done. */
public interface BindCallback {
	void onBound();
}
