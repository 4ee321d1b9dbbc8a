/*
 * Shows one TextView per ScreenGroup and turns a tap into a resource_type_change broadcast
 * carrying the group's id as key_id and its name as key_name. The view's tag links each recycled
 * row to the group it currently shows.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ScreenGroup;

import java.util.List;

/** The group names of LSActivity's type popup; a tap broadcasts resource_type_change. */
public class TypeAdapter extends ArrayAdapter<ScreenGroup> implements View.OnClickListener {

	public TypeAdapter(Context context, int resource, List<ScreenGroup> groups) {
		super(context, resource, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					ResourceHelper.getLayoutId(getContext(), "item_resource_type"), parent, false);
			// Set once per inflated view; the tag written on every bind tells the listener which
			// group the view now stands for.
			convertView.setOnClickListener(this);
		}
		ScreenGroup group = getItem(position);
		((TextView) convertView).setText(group.getTypeName());
		convertView.setTag(group);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ScreenGroup group = (ScreenGroup) v.getTag();
		Intent intent = new Intent("resource_type_change");
		intent.putExtra("key_id", group.getTypeId());
		intent.putExtra("key_name", group.getTypeName());
		getContext().sendBroadcast(intent);
	}
}
