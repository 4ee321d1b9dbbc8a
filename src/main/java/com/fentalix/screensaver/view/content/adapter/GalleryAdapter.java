/*
 * Supplies the gallery's big previews as ImageViews of a fixed size taken from the screen. Each
 * view is made once with a placeholder background, its holder is kept in the tag for reuse, and on
 * every bind it gets a bitmap from ContentManager2 at that size.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;

import java.util.List;

/** The big previews of SPDetailActivity's gallery. */
public class GalleryAdapter extends ArrayAdapter<CommonResource> {
	private final int width;
	private final int height;

	public GalleryAdapter(Context context, int resource, List<CommonResource> resources) {
		super(context, resource, resources);
		// three fifths of the screen width, shaped like the screen
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: a 1080 x 1920 screen gives width 1080 * 3 / 5 = 648.
		width = metrics.widthPixels * 3 / 5;
		// Multiplying before dividing keeps the screen's aspect: 648 * 1920 / 1080 = 1152.
		height = width * metrics.heightPixels / metrics.widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryHolder holder;
		if (convertView == null) {
			holder = new GalleryHolder();
			holder.imageView = new ImageView(getContext());
			// Gallery.LayoutParams fixes every cell at the computed size, which is the size the
			// bitmap is requested at.
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder background shows until a bitmap covers it.
			holder.imageView.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "views_placeholder"));
			holder.imageView.setTag(holder);
			convertView = holder.imageView;
		} else {
			// A recycled view already carries its holder in the tag, set when it was created.
			holder = (GalleryHolder) convertView.getTag();
		}
		// The bitmap is asked for at the cell size on each bind, so a recycled view always shows
		// the item at this position.
		holder.imageView.setImageBitmap(ContentManager2.getInstance(getContext()).getBigPreviewBitmap(
				getItem(position), width, height));
		return convertView;
	}
}
