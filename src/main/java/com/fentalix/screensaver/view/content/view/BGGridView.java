/*
 * Background chooser panel. The constructor inflates the layout, sizes the cells from the screen
 * and attaches the inner row adapter. loadData only starts both loads; the owner then calls
 * refreshData or showError, and each of these hides the spinner. Rows show cell 0, the gallery
 * picker, then one cell per background, and each bind frames the cell that matches the choice
 * saved in the bgs_choose_xml preferences. Thumbnails are decoded once per small-picture path into
 * a map that release recycles and empties.
 */
package com.fentalix.screensaver.view.content.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.view.content.adapter.PreviewRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The background chooser of SPDetailActivity: the user's own picture, then the backgrounds, three a row. */
public class BGGridView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Shows around the chosen cell through the padding that showCell gives it.
	 */
	private static final int FRAME_COLOR = 0xFFFF8800;

	public BaseAdapter adapter;

	private final View progress;
	private final ArrayList<BgResource> backgrounds = new ArrayList<BgResource>();
	/**
	 * Thumbnails owned by this view, keyed by small-picture path.
	 */
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final int width;
	private final int height;
	private final int frameWidth;

	public BGGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "item_bg_grid"), this, true);
		progress = findViewById(ResourceHelper.getViewId(context, "bgs_progress_wait_for_background"));
		// the panel is nine tenths of the screen wide
		width = context.getResources().getDisplayMetrics().widthPixels * 3 / 10;
		// Cells are portrait 3:5: a 1080 px wide screen gives 324 by 540.
		height = width * 5 / 3;
		// The 4dp frame is truncated to whole pixels: a density of 2.75 gives 11 px.
		frameWidth = (int) (4 * context.getResources().getDisplayMetrics().density);
		adapter = new BgAdapter();
		((ListView) findViewById(ResourceHelper.getViewId(context, "bgs_pull_refresh_grid_image"))).setAdapter(adapter);
	}

	/** Asks for the server backgrounds and scans the local ones; both answer by broadcast. */
	public void loadData() {
		// Both calls only start the work; the spinner stays until refreshData or showError runs.
		ContentManager2.getInstance(getContext()).loadBackgroundResources(1, 18, getContext());
		ContentManager2.getInstance(getContext()).loadLocalBgResources();
	}

	/** Shows the server backgrounds, or the local ones when the server has none. */
	public void refreshData() {
		progress.setVisibility(View.GONE);
		ContentManager2 manager = ContentManager2.getInstance(getContext());
		// the server's backgrounds, else the local ones: the lists SPDetailActivity chooses from
		backgrounds.clear();
		backgrounds.addAll(manager.getNetBgResources().isEmpty() ? manager.getLocalBgResources()
				: manager.getNetBgResources());
		adapter.notifyDataSetChanged();
	}

	public void refreshPreview() {
		adapter.notifyDataSetChanged();
	}

	public void showError() {
		progress.setVisibility(View.GONE);
		Toast.makeText(getContext(), ResourceHelper.getStringId(getContext(), "views_bg_load_error"), Toast.LENGTH_SHORT).show();
	}

	public void release() {
		for (Bitmap bitmap : bitmaps.values()) {
			bitmap.recycle();
		}
		bitmaps.clear();
	}

	// cell 0 picks the user's own picture (request 18 to the activity), cell i chooses background i - 1;
	// the choice is "bgs_choose_id" in the "bgs_choose_xml" preferences, "-1" for the user's picture
	@Override
	public void onClick(View v) {
		// The absolute cell index set by showCell.
		int index = (Integer) v.getTag();
		if (index == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) getContext()).startActivityForResult(intent, 18);
		} else {
			SharedPreferences.Editor editor = getContext().getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE).edit();
			editor.putString("bgs_choose_id", backgrounds.get(index - 1).getName());
			// commit writes before returning, and the notify rebinds every row so the frame moves
			// to the new choice.
			editor.commit();
			adapter.notifyDataSetChanged();
		}
	}

	private void showCell(ImageView cell, int index, String chosen) {
		// Valid indexes run from 0 to size because cell 0 is the picker. With 4 backgrounds the
		// second row holds 3, 4 and 5, and 5 is hidden.
		if (index > backgrounds.size()) {
			cell.setVisibility(View.INVISIBLE);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setTag(index);
		cell.setOnClickListener(this);
		boolean marked;
		if (index == 0) {
			cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			cell.setImageResource(android.R.drawable.ic_menu_gallery);
			marked = "-1".equals(chosen);
		} else {
			BgResource bg = backgrounds.get(index - 1);
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setImageBitmap(loadThumbnail(bg));
			// chosen is null until a choice has been saved, and then no background is framed.
			marked = chosen != null && chosen.equals(bg.getName());
		}
		int padding = marked ? frameWidth : 0;
		cell.setPadding(padding, padding, padding, padding);
		if (marked) {
			cell.setBackgroundColor(FRAME_COLOR);
		} else {
			// Reset because a recycled cell may still carry the frame from its last binding.
			cell.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "views_placeholder"));
		}
	}

	private Bitmap loadThumbnail(BgResource bg) {
		Bitmap bitmap = bitmaps.get(bg.getSmallPicturePath());
		// A failed decode is not stored, so the next bind retries it.
		if (bitmap == null) {
			bitmap = ContentManager2.getInstance(getContext()).getSmallBackgroundBitmap(bg, width, height);
			if (bitmap != null) {
				bitmaps.put(bg.getSmallPicturePath(), bitmap);
			}
		}
		return bitmap;
	}

	/** Rows of three cells: the user's picture and then the backgrounds. */
	private final class BgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up over size + 1 cells: 4 backgrounds make 5 cells and (4 + 3) / 3 = 2 rows.
			// With no backgrounds there is one row holding only the picker.
			return (backgrounds.size() + 3) / 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = PreviewRowAdapter.inflateRow(getContext(), parent, height);
			}
			// Read on every row bind so each row reflects the latest saved choice.
			String chosen = getContext().getSharedPreferences("bgs_choose_xml", Context.MODE_PRIVATE)
					.getString("bgs_choose_id", null);
			for (int i = 0; i < 3; i++) {
				// PreviewRowAdapter.cell counts cells from 1, while the cell index continues
				// across rows: row 2 covers 6, 7 and 8.
				showCell(PreviewRowAdapter.cell(convertView, i + 1), position * 3 + i, chosen);
			}
			return convertView;
		}
	}
}
