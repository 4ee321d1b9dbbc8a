/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

/** Told the outcome of WrapperManager.pay. */
public interface PayListener {
	void onPayResult(PayInfo info, boolean paid);
}
