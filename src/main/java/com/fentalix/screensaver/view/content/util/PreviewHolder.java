package com.fentalix.screensaver.view.content.util;

import android.widget.ImageView;

/** Holder of one item of a group's gallery: three previews. */
public final class PreviewHolder {
	/**
	 * Cells 1 to 3 of a row made by PreviewRowAdapter.inflateRow.
	 */
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
}
