/*
 * Maps a resource name and a fixed type string ("layout", "id", "string", "color", "drawable",
 * "anim" or "xml") to the app's generated resource id. Every public getter only picks the type and
 * passes it to find, so each lookup is a reflection-style search at run time and not a
 * compile-time constant.
 */
package com.fentalix.resources;

import android.content.Context;

/** 按名称查找应用自己的资源id，找不到时返回0 */
public final class ResourceHelper {
	public static int getLayoutId(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return find(context, name, "string");
	}

	public static int getColorId(Context context, String name) {
		return find(context, name, "color");
	}

	public static int getDrawableId(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return find(context, name, "anim");
	}

	public static int getXmlId(Context context, String name) {
		return find(context, name, "xml");
	}

	private static int find(Context context, String name, String type) {
		// A name without a package prefix is searched in the running app's own package, so
		// "activity_about" with type "layout" finds R.layout.activity_about, and an unknown name
		// gives 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
