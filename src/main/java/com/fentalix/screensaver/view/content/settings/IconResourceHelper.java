package com.fentalix.screensaver.view.content.settings;

import android.content.Context;

import com.fentalix.resources.ResourceHelper;

/** Looks up an icon drawable of the app by its name. */
public final class IconResourceHelper {
	private final Context context;

	private IconResourceHelper(Context context) {
		this.context = context;
	}

	// not cached: it holds nothing but the context
	public static IconResourceHelper getInstance(Context context) {
		return new IconResourceHelper(context);
	}

	public int getDrawableId(String name) {
		// Resolves by name on each call; this object caches nothing.
		return ResourceHelper.getDrawableId(context, name);
	}
}
