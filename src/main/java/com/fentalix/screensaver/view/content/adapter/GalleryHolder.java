package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;

/** Holder of one big preview of GalleryAdapter. */
public final class GalleryHolder {
	/**
	 * The same view serves as both the item view and this field.
	 */
	public ImageView imageView;
}
