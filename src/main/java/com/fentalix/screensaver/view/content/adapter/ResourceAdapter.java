/*
 * Backs the local-theme grid. Each cell is inflated once, its views are kept in a
 * ResourceViewHolder tag, and every getView rebinds it with a preview from the holder's static
 * path-keyed cache and a delete mark that is visible only in edit mode. A delete tap reads the
 * theme from the mark's tag, then shows a toast for a built-in theme or passes the theme to
 * ContentManager2. setEditMode and refreshResources only change state, so the caller must call
 * notifyDataSetChanged to redraw the grid.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;

import java.util.List;

/** The local themes in a three-column grid; in edit mode each cell shows a delete mark. */
public class ResourceAdapter extends ArrayAdapter<CommonResource> implements View.OnClickListener {
	private List resources;
	private final int width;
	private final int height;
	private boolean editMode;

	public ResourceAdapter(Context context, List resources, int screenWidth, int screenHeight) {
		super(context, 0);
		this.resources = resources;
		// three columns inside the grid's 10px side padding, each shaped like the screen
		width = (screenWidth - 20) / 3;
		// Multiplying before dividing keeps precision: a 1080x1920 screen gives width 353 and
		// height 627.
		height = width * screenHeight / screenWidth;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public CommonResource getItem(int position) {
		return (CommonResource) resources.get(position);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	// the list is the manager's own, changed by others: it is re-read, never cleared here
	public void refreshResources() {
		resources = ContentManager2.getInstance(getContext()).getLocalResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					ResourceHelper.getLayoutId(getContext(), "item_local_resource"), parent, false);
			holder = new ResourceViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "item_local_image"));
			// Set only when the cell is inflated; recycled cells keep this height.
			holder.imageView.getLayoutParams().height = height;
			holder.deleteView = (ImageView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "item_local_delete"));
			// One listener serves every cell and learns which theme was tapped from the tag set on
			// each bind below.
			holder.deleteView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		CommonResource resource = getItem(position);
		holder.imageView.setImageBitmap(loadPreview(resource));
		// Set on every bind because a recycled mark still carries the theme of its previous
		// position.
		holder.deleteView.setTag(resource);
		holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
		return convertView;
	}

	// a cached preview may have been recycled by the activity that showed it
	private Bitmap loadPreview(CommonResource resource) {
		String path = resource.getResourceSmallPath();
		Bitmap bitmap = ResourceViewHolder.CACHE.get(path);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = ContentManager2.getInstance(getContext()).getSmallPreviewBitmap(resource, width, height);
			// A failed decode is not cached, so the next bind tries again.
			if (bitmap != null) {
				ResourceViewHolder.CACHE.put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		CommonResource resource = (CommonResource) v.getTag();
		if (resource.isIsAssets()) {
			Toast.makeText(getContext(), ResourceHelper.getStringId(getContext(), "toast_del_resource_inside"), Toast.LENGTH_LONG).show();
		} else {
			// Nothing in this adapter is updated here; the grid shows the change only after it is
			// notified.
			ContentManager2.getInstance(getContext()).deleteResource(resource);
		}
	}
}
