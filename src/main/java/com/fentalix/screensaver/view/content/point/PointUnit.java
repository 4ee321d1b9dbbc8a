package com.fentalix.screensaver.view.content.point;

import android.content.Context;

import com.fentalix.resources.ResourceHelper;

/**
 * Name of the unit the pay points are counted in.
 */
public final class PointUnit {

	/**
	 * Stays at this initial value until init has run; each call to init overwrites it.
	 */
	private static String unit = "";

	/** Reads the unit from the string resource point_unit. */
	public static void init(Context context) {
		unit = context.getString(ResourceHelper.getStringId(context, "point_unit"));
	}

	public static String getUnit() {
		return unit;
	}
}
