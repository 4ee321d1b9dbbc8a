package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;

/** Holder of one row of PreviewRowAdapter: three previews. */
public final class PreviewRowHolder {
	/**
	 * Cells 1 to 3 of a row, for index position * 3 plus 0, 1, 2.
	 */
	public ImageView firstImage;
	public ImageView secondImage;
	public ImageView thirdImage;
}
