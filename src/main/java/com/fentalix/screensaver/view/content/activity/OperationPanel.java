package com.fentalix.screensaver.view.content.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;

/** The sliding operation panel of the tabs, list and detail screens. */
public class OperationPanel extends LinearLayout implements View.OnClickListener {
	/**
	 * Every name here gets this panel as its click listener and must exist in
	 * layout_operation_panel.
	 */
	private static final String[] BUTTONS = {"operation_button_settings", "operation_button_password",
			"operation_button_share", "operation_button_update", "operation_button_about"};

	public OperationPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated with attach set to true, so the buttons become children of this panel.
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "layout_operation_panel"), this, true);
		for (String name : BUTTONS) {
			findViewById(ResourceHelper.getViewId(context, name)).setOnClickListener(this);
		}
		// only SPDetailActivity hears the share broadcast: the other screens show no share entry
		if (!(context instanceof SPDetailActivity)) {
			findViewById(ResourceHelper.getViewId(context, "operation_button_share")).setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Context context = getContext();
		// Ids from getIdentifier are not compile-time constants, so they are compared with if/else
		// rather than a switch.
		int id = view.getId();
		if (id == ResourceHelper.getViewId(context, "operation_button_settings")) {
			context.startActivity(new Intent(context, SettingsActivity.class));
		} else if (id == ResourceHelper.getViewId(context, "operation_button_password")) {
			context.startActivity(new Intent(context, PasswordSettingsActivity.class));
		} else if (id == ResourceHelper.getViewId(context, "operation_button_share")) {
			// SPDetailActivity shares its current theme on this broadcast.
			context.sendBroadcast(new Intent("activity_base_operation_enjoy"));
		} else if (id == ResourceHelper.getViewId(context, "operation_button_update")) {
			// A manual check: "no update" is then told with a toast.
			ContentManager2.getInstance(context).setAutoMode(false);
		} else if (id == ResourceHelper.getViewId(context, "operation_button_about")) {
			context.startActivity(new Intent(context, AboutProject.class));
		}
	}
}
