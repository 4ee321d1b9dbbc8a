/*
 * Builds the About screen from named resources. It shows the app's version name in a format
 * string, then adds one bold title and one message TextView for each help item parsed by
 * ResourceLoader. The back control finishes the activity.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.resource.HelpItem;
import com.fentalix.controler.tools.resource.ResourceLoader;
import com.fentalix.resources.ResourceHelper;

import java.util.List;

/** About screen: the app name, its version and the help items of res/xml/help. */
public class AboutProject extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids come from ResourceHelper by name. A missing name gives id 0.
		setContentView(ResourceHelper.getLayoutId(this, "activity_about"));
		findViewById(ResourceHelper.getViewId(this, "about_image_back")).setOnClickListener(new BackClickListener(this));

		// Stays empty if the package lookup fails, so the version line is still formatted.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(ResourceHelper.getViewId(this, "about_text_version")))
				.setText(getString(ResourceHelper.getStringId(this, "shell_about_version"), version));

		LinearLayout helpLayout = (LinearLayout) findViewById(ResourceHelper.getViewId(this, "about_layout_help"));
		// items may be null. The loop condition checks this on every pass, so null just adds no
		// help rows.
		List items = ResourceLoader.parseHelpItems(this).getItems();
		for (int i = 0; items != null && i < items.size(); i++) {
			HelpItem item = (HelpItem) items.get(i);
			TextView title = new TextView(this);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			// Padding is in raw pixels, 20 above and 6 below, which sets each title apart from the
			// message above it.
			title.setPadding(0, 20, 0, 6);
			title.setText(item.getTitle());
			helpLayout.addView(title);
			// The message follows its title directly, so the layout alternates title and message
			// in parsed order.
			TextView message = new TextView(this);
			message.setText(item.getMessage());
			helpLayout.addView(message);
		}
	}
}
