package com.fentalix.screensaver.view.content.image;

import android.content.Context;
import android.graphics.Bitmap;

/** Scales a bitmap to a 48dp square icon (the share icon). */
public final class IconScaler {
	private final Context context;
	private final Bitmap bitmap;

	public IconScaler(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	public Bitmap getIcon() {
		// No bitmap, no icon.
		if (bitmap == null) {
			return null;
		}
		// dp to px, rounded: density 1.5 gives 72 px; 2.625 gives 126.5, which truncates to 126.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
