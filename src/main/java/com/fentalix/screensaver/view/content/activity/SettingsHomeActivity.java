/*
 * Shows three launcher-related setting rows and keeps them current through a
 * SettingsHomeRefreshReceiver that is registered in onCreate and unregistered in onDestroy.
 * onCreate restores the ContentManager2 singleton, overwrites the static SettingsTheme values,
 * inflates the layout and gives the back button its image. On every resume the current default
 * home app is looked up, and the clean_launcher and lock_home preferences are rewritten so that
 * one is true and the other false.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.view.content.util.HomeResolver;
import com.fentalix.settings.layout.BaseSettingLayout;
import com.fentalix.settings.view.SettingsTheme;
import com.tendcloud.tenddata.TCAgent;

public class SettingsHomeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * These rows are package-private so SettingsHomeRefreshReceiver can call refresh on them; they
	 * stay null until onCreate finds them.
	 */
	BaseSettingLayout cleanLauncher;
	BaseSettingLayout setLauncher;
	BaseSettingLayout lockHome;

	private ImageView backButton;
	
	private BroadcastReceiver refreshReceiver = new SettingsHomeRefreshReceiver(this);

	@Override
	public void onClick(View view) {
		if(backButton == view) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores what onSaveInstanceState stored; the bundle is null on a first launch.
		ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);

		// Static theme values shared with the other settings screens, written before
		// setContentView so that rows inflated from the layout can pick them up.
		SettingsTheme.titleTextSize = 18;
		SettingsTheme.titleTextColors = new int[]{getResources().getColor(ResourceHelper.getColorId(this, "color_text_4")),
				getResources().getColor(ResourceHelper.getColorId(this, "color_text_3"))};
		SettingsTheme.summaryTextColors = new int[]{getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")),
				getResources().getColor(ResourceHelper.getColorId(this, "color_text_1"))};
		
		SettingsTheme.summaryTextSize = 18;
		SettingsTheme.itemTextColors = new int[]{getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")), Color.GRAY};
		SettingsTheme.hintTextColors = new int[]{getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")), Color.GRAY};
		SettingsTheme.dialogMessageBackground = ResourceHelper.getDrawableId(this, "dialog_message_bg");
		SettingsTheme.dialogTitleBackground = ResourceHelper.getDrawableId(this, "dialog_title_bg");
		SettingsTheme.checkboxDrawable = ResourceHelper.getDrawableId(this, "settings_checkbox");
		SettingsTheme.radioButtonDrawable = ResourceHelper.getDrawableId(this, "radio_button_2");
		SettingsTheme.buttonTextSize = 16;
		SettingsTheme.buttonBackground = ResourceHelper.getDrawableId(this, "button_1_bg");
		// Here buttonTextColor gets the resolved colour value rather than the resource id.
		SettingsTheme.buttonTextColor = getResources().getColor(ResourceHelper.getColorId(this, "color_text_1"));
		SettingsTheme.arrowDrawable = ResourceHelper.getDrawableId(this, "image_arrow_3_toward_right");

		setContentView(ResourceHelper.getLayoutId(this, "activity_settings_lockhome"));
		
		backButton = (ImageView) findViewById(ResourceHelper.getViewId(this, "settings_back_imageview"));
		// The back button's image is set in code after the layout is inflated.
		backButton.setImageResource(ResourceHelper.getDrawableId(this, "image_back_1"));
		backButton.setOnClickListener(this);
		
		cleanLauncher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_clean_launcher"));
		setLauncher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_set_launcher"));
		lockHome = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_home"));
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_settings_refresh");
		// Registered only after the three rows are assigned, since the receiver dereferences each
		// of them.
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to TCAgent; onResume reports the matching resume.
		TCAgent.onPause(this);//TD
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);//TD
		
		// The default home is resolved again on every resume, so a default changed elsewhere is
		// picked up when the user returns.
		String packageName = HomeResolver.resolveDefaultHome(this).activityInfo.applicationInfo.packageName;
		// Example: if the resolved package is "android", clean_launcher becomes false and
		// lock_home becomes true. Any package other than the two named here gives the reverse.
		if("android".equals(packageName) || "com.miui.home".equals(packageName)) {
			PreferenceStore.getInstance(this).putBoolean("clean_launcher", false);
			PreferenceStore.getInstance(this).putBoolean("lock_home", true);
		} else {
			PreferenceStore.getInstance(this).putBoolean("clean_launcher", true);
			PreferenceStore.getInstance(this).putBoolean("lock_home", false);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the singleton's state in the bundle that onCreate hands back to
		// restoreFromBundle.
		ContentManager2.getInstance(this).saveToBundle(outState);
		super.onSaveInstanceState(outState);
	}
}
