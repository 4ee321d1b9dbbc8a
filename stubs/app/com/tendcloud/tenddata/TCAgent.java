/*
 * Plain stand-in for the analytics SDK (the real one is not available): it records and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

/** Page-time analytics: no-ops here. */
public final class TCAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
