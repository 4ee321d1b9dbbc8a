package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;

/** Holder of one cell of ResourceAdapter, and the previews it decoded, by path. */
public final class ResourceViewHolder {
	/**
	 * Shared by every adapter and keyed by small preview path; entries stay until clearCache.
	 */
	static final HashMap<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

	public ImageView imageView;

	ImageView deleteView;

	/** Recycles and forgets every cached preview. */
	public static void clearCache(Context context) {
		// The context argument is not used.
		for (Bitmap bitmap : CACHE.values()) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		CACHE.clear();
	}
}
