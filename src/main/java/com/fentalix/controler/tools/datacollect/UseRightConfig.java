/*
 * Carries an enabled flag read through isEnabled and reads a stored use mode from shared
 * preferences.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

public class UseRightConfig {
	boolean enabled;

	public UseRightConfig(){}

	public UseRightConfig(ResponseParser parser){}

	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * Reads "use_mode" from the private "ad_use_right" preferences file (mode 0), returning 0 when
	 * it was never stored.
	 */
	public static int getUseMode(Context context){
		SharedPreferences prefs = context.getSharedPreferences(AD_USE_RIGHT,0);
		return prefs.getInt("use_mode",0);
	}

	private static final String AD_USE_RIGHT = "ad_use_right";
}
