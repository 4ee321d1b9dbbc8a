package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The device's query parameters sent with the usage events.
 */
final class DeviceInfo {
	private final Context context;

	DeviceInfo(Context context){
		this.context = context;
	}

	/**
	 * Device id, model, OS version and app version, each as "&name=value".
	 */
	String buildInfoString(){
		String version = null;
		try {
			// When the package is not found, version stays null and param sends it as an empty
			// value.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Every part begins with "&" and is URL-encoded. For example, a model "X 1" becomes
		// "&model=X+1".
		return getImeiParam() + param("model", Build.MODEL) + param("os", Build.VERSION.RELEASE) + param("version", version);
	}

	String getImeiParam(){
		return param("imei", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * A missing value is sent empty.
	 */
	private static String param(String name, String value){
		try {
			return "&" + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
