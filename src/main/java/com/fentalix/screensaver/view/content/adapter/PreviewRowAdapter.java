package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;

import java.util.List;

/** Rows of three small previews for LSActivity (which picks the column from the touch x). */
public class PreviewRowAdapter extends BaseAdapter {
	private final Context context;
	private final List resources;
	private final int width;
	private final int height;

	public PreviewRowAdapter(Context context, List resources) {
		this.context = context;
		this.resources = resources;
		// the list has 10px padding on both sides
		width = (context.getResources().getDisplayMetrics().widthPixels - 20) / 3;
		height = width * 5 / 3;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 resources make 3 rows, the last showing one cell; an empty list makes 0
		// rows.
		return (resources.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// A row's item is its first resource, at index position * 3.
		return resources.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreviewRowHolder holder;
		if (convertView == null) {
			convertView = inflateRow(context, parent, height);
			holder = new PreviewRowHolder();
			holder.firstImage = cell(convertView, 1);
			holder.secondImage = cell(convertView, 2);
			holder.thirdImage = cell(convertView, 3);
			convertView.setTag(holder);
		} else {
			holder = (PreviewRowHolder) convertView.getTag();
		}
		showPreview(holder.firstImage, resources, position * 3, width, height);
		showPreview(holder.secondImage, resources, position * 3 + 1, width, height);
		showPreview(holder.thirdImage, resources, position * 3 + 2, width, height);
		return convertView;
	}

	/** A row of three preview cells (item_preview_row), each {@code height} px high. */
	public static View inflateRow(Context context, ViewGroup parent, int height) {
		View row = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context, "item_preview_row"), parent, false);
		for (int i = 1; i <= 3; i++) {
			// Only the height is set; the width comes from the layout.
			cell(row, i).getLayoutParams().height = height;
		}
		return row;
	}

	/** Cell 1, 2 or 3 of a row. */
	public static ImageView cell(View row, int column) {
		return (ImageView) row.findViewById(ResourceHelper.getViewId(row.getContext(), "item_preview_" + column));
	}

	/**
	 * Shows the small preview of item {@code index}, or hides the cell past the end. A preview not
	 * on disk yet leaves the placeholder colour; ContentManager2 fetches it.
	 */
	public static void showPreview(ImageView image, List resources, int index, int width, int height) {
		// INVISIBLE rather than GONE, so a short last row keeps its three columns.
		if (index >= resources.size()) {
			image.setVisibility(View.INVISIBLE);
			return;
		}
		// Set again because a recycled row may hold a cell hidden for an earlier, shorter
		// position.
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(ContentManager2.getInstance(image.getContext()).getSmallPreviewBitmap(
				(CommonResource) resources.get(index), width, height));
	}
}
