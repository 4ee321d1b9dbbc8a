package com.fentalix.controler.tools.datacollect;

import android.content.Context;

/**
 * Display facts the dialogs size themselves by.
 */
public final class ScreenInfo {

	public static int getScreenWidth(Context context){
		// This is in raw pixels, not dp.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
