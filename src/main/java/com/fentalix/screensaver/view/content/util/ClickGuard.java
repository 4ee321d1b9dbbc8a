package com.fentalix.screensaver.view.content.util;

/** Tells a repeated tap (within 500 ms of the last one) from a new one. */
public final class ClickGuard {
	private static long lastClick;

	private ClickGuard() {
	}

	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClick < 500;
		// Reset on every call, so taps 400 ms apart all count as fast.
		lastClick = now;
		return fast;
	}
}
