/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The pay flow: no payment screen; the answer is what PayChecker knows (unpaid unless marked). */
public final class WrapperManager {
	private static final WrapperManager INSTANCE = new WrapperManager();
	private PayListener payListener;

	public static WrapperManager getInstance(Context context) {
		return INSTANCE;
	}

	/** Answers on the main thread, as a pay screen closing would. */
	public void pay(Activity activity, PayInfo info, PayListener listener) {
		boolean paid = PayChecker.getInstance(activity).hasPaid(info);
		new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(info, paid));
	}

	public void bind(Context context, BindCallback callback) {
		callback.onBound();
	}

	public boolean isTryUseEnabled() {
		return false;
	}

	public void handleBack(Activity activity, String url) {
		activity.finish();
	}

	public void setPayListener(PayListener listener) {
		payListener = listener;
	}

	/** The real wrapper hands a pay result left open to the pay listener here; none is ever open. */
	public void resume() {
	}
}
