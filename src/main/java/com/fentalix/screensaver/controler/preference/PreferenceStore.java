/*
 * Reads and writes string and boolean settings in one private preferences file. Every put is
 * followed by a broadcast that carries the changed key. A static helper separately checks that a
 * theme's directory holds an extracted jpg.
 */
package com.fentalix.screensaver.controler.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.screensaver.controler.content.CommonResource;

import java.io.File;

/** 设置项的存取；每次写入都广播action_settings_refresh，让设置界面刷新对应的行 */
public final class PreferenceStore {
	private final Context context;
	private final SharedPreferences preferences;

	private PreferenceStore(Context context) {
		this.context = context.getApplicationContext();
		// All instances open the same "screensaver_settings" file, so values written through one
		// are seen by the others.
		this.preferences = this.context.getSharedPreferences("screensaver_settings", Context.MODE_PRIVATE);
	}

	/** 不必单例：SharedPreferences已由系统缓存 */
	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	public String getString(String key) {
		// A key that was never written reads as an empty string.
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk later, so receivers of the
		// broadcast below already read the new value.
		preferences.edit().putString(key, value).apply();
		notifyChanged(key);
	}

	public boolean getBoolean(String key) {
		// A key that was never written reads as false.
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
		notifyChanged(key);
	}

	private void notifyChanged(String key) {
		Intent intent = new Intent("action_settings_refresh");
		// Receivers learn which key changed from the "key_settings_refresh" extra.
		intent.putExtra("key_settings_refresh", key);
		context.sendBroadcast(intent);
	}

	/** 路由目录的bg下有jpg，说明主题已解压好 */
	public static boolean checkResource(CommonResource resource, String routeDir) {
		// list returns null when routeDir + "/bg" is missing or is not a directory, which gives
		// false.
		String[] names = new File(routeDir + "/bg").list();
		if (names != null) {
			for (String name : names) {
				// The match is case-sensitive, so "a.jpg" counts and "a.JPG" does not.
				if (name.endsWith(".jpg")) {
					return true;
				}
			}
		}
		return false;
	}
}
