/*
 * Shows one group: a title, a "more" control that opens LSActivity for the group, and a gallery
 * whose items each hold three previews from the group's list. The gallery's touch listener records
 * the last touch x before the item click fires. onItemClick turns that x into a column, so a tap
 * opens SPDetailActivity at the exact resource. GroupAdapter reads the same list object it was
 * given.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.view.content.activity.LSActivity;
import com.fentalix.screensaver.view.content.activity.SPDetailActivity;
import com.fentalix.screensaver.view.content.adapter.PreviewRowAdapter;
import com.fentalix.screensaver.view.content.util.PreviewHolder;
import com.fentalix.view.tools.OneTimeGallery;

import java.util.List;

/** One group of the category screen: title, "more" (LSActivity) and a gallery of previews, three an item. */
public class ScreenGroupView extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	private final String groupId;
	private final String name;
	private final List resources;
	/**
	 * Gallery-relative x of the latest touch, written by onTouch and read by onItemClick.
	 */
	private float touchX;

	public ScreenGroupView(Context context, String title, String groupId, List resources, String name) {
		super(context);
		this.groupId = groupId;
		this.name = name;
		this.resources = resources;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "item_screen_group"), this, true);
		((TextView) findViewById(ResourceHelper.getViewId(context, "item_screen_group_title"))).setText(title);
		findViewById(ResourceHelper.getViewId(context, "item_screen_group_more")).setOnClickListener(this);
		OneTimeGallery gallery = (OneTimeGallery) findViewById(ResourceHelper.getViewId(context,
				"content_combain_layout_gallery"));
		gallery.setAdapter(new GroupAdapter(context, resources));
		gallery.setOnTouchListener(this);
		gallery.setOnItemClickListener(this);
	}

	// "more"
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), LSActivity.class);
		intent.putExtra("com.resource.type", groupId);
		intent.putExtra("com.resource.name", name);
		getContext().startActivity(intent);
	}

	// the gallery takes the touches, so the tapped column comes from the touch x
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = event.getX();
		// Returning false leaves scrolling and item clicks to the gallery itself.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Scales the offset inside the tapped item to thirds. For an item at left 0 that is 300 px
		// wide, a tap at x 250 gives 750 / 300 = 2, the third column.
		int column = (int) ((touchX - view.getLeft()) * 3 / view.getWidth());
		// Clamped to 0..2 in case the touch lies on or just outside the item's edges.
		int index = position * 3 + Math.max(0, Math.min(2, column));
		// The last item may have empty cells; a tap on one of them opens nothing.
		if (index < resources.size()) {
			Intent intent = new Intent(getContext(), SPDetailActivity.class);
			intent.putExtra("com.open.target", "network_display");
			intent.putExtra("com.resource.type", groupId);
			// The position is the index in the group's list and is given together with the group
			// id.
			intent.putExtra("com.resource.position", index);
			getContext().startActivity(intent);
		}
	}

	/** Three previews an item, from the group's live list. */
	private static final class GroupAdapter extends ArrayAdapter {
		private final List resources;
		private final int width;
		private final int height;

		GroupAdapter(Context context, List resources) {
			// The list also goes to the superclass, but getCount and getView below use only the
			// field.
			super(context, 0, resources);
			this.resources = resources;
			width = context.getResources().getDisplayMetrics().widthPixels / 3;
			// Items are a third of the screen wide and 5:3 tall: a 1080 px screen gives 360 by
			// 600.
			height = width * 5 / 3;
		}

		@Override
		public int getCount() {
			// Rounds up: 7 resources make 3 items, and the last one holds one preview.
			return (resources.size() + 2) / 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PreviewHolder holder;
			if (convertView == null) {
				// Holder views are looked up once per inflated item and then reused.
				convertView = PreviewRowAdapter.inflateRow(getContext(), parent, height);
				holder = new PreviewHolder();
				holder.image1 = PreviewRowAdapter.cell(convertView, 1);
				holder.image2 = PreviewRowAdapter.cell(convertView, 2);
				holder.image3 = PreviewRowAdapter.cell(convertView, 3);
				convertView.setTag(holder);
			} else {
				holder = (PreviewHolder) convertView.getTag();
			}
			// Each item shows list indexes position * 3 to position * 3 + 2; on the last item
			// these may run past the end of the list.
			PreviewRowAdapter.showPreview(holder.image1, resources, position * 3, width, height);
			PreviewRowAdapter.showPreview(holder.image2, resources, position * 3 + 1, width, height);
			PreviewRowAdapter.showPreview(holder.image3, resources, position * 3 + 2, width, height);
			return convertView;
		}
	}
}
