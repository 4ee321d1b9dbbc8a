package com.fentalix.screensaver.view.content.adapter;

import android.widget.ImageView;

/** Holder of one row of ResourceAdapter2: three previews. */
public final class HomeResolver {
	public ImageView firstImage;
	public ImageView secondImage;
	public ImageView thirdImage;
}
