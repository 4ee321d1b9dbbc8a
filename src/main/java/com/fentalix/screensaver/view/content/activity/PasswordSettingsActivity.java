/*
 * Shows the pattern-lock and numeric-password settings rows and keeps them current through a
 * PasswordRefreshReceiver created with this activity. onCreate writes the static SettingsTheme
 * values, inflates the layout, finds the back button and the four rows, then registers the
 * receiver. onDestroy unregisters the receiver. onResume turns off any lock switch whose stored
 * secret is empty. The ContentManager2 singleton's state goes out through the instance bundle and
 * comes back in onCreate.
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
import com.fentalix.settings.layout.BaseSettingLayout;
import com.fentalix.settings.view.SettingsTheme;
import com.tendcloud.tenddata.TCAgent;

public class PasswordSettingsActivity extends Activity implements View.OnClickListener{

	/**
	 * These rows are package-private so PasswordRefreshReceiver can call refresh on them, and they
	 * stay null until onCreate looks them up.
	 */
	BaseSettingLayout lockPatternSwitcher;
	BaseSettingLayout lockPattern;
	BaseSettingLayout lockPasswordSwitcher;
	BaseSettingLayout lockPassword;
	
	private ImageView backButton;
	
	/**
	 * The receiver is built at construction but registered only in onCreate, and onDestroy
	 * unregisters it; the two calls must stay paired.
	 */
	private BroadcastReceiver refreshReceiver = new PasswordRefreshReceiver(this);

	@Override
	public void onClick(View view) {
		if(view == backButton) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores whatever onSaveInstanceState put into the bundle; on a first launch
		// savedInstanceState is null.
		ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);

		// SettingsTheme fields are static, so these values hold for every screen until another
		// activity's onCreate overwrites them. They are set before setContentView, so any row that
		// reads them while being inflated sees this screen's values.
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
		SettingsTheme.radioButtonDrawable = ResourceHelper.getDrawableId(this, "radio_button_2_bg");
		SettingsTheme.buttonTextSize = 16;
		SettingsTheme.buttonBackground = ResourceHelper.getDrawableId(this, "button_1_bg");
		SettingsTheme.buttonTextColor = ResourceHelper.getColorId(this, "color_text_1");
		SettingsTheme.arrowDrawable = ResourceHelper.getDrawableId(this, "image_arrow_3_toward_right");

		setContentView(ResourceHelper.getLayoutId(this, "activity_setting_setkey"));
		
		backButton = (ImageView) findViewById(ResourceHelper.getViewId(this, "settings_password_back_imageview"));
		backButton.setOnClickListener(this);
		
		lockPatternSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_pattern_switcher"));
		lockPattern = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_pattern"));
		
		lockPasswordSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_password_switcher"));
		lockPassword = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_password"));
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_settings_refresh");
		// The receiver is registered only after the rows are found, because its onReceive
		// dereferences them.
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
		
		// When a stored secret is still the empty string, for example when the setup screen opened
		// by the receiver returns without one being stored, the lock's switch is forced back to
		// off. A null value is not treated as empty.
		if("".equals(PreferenceStore.getInstance(this).getString("lock_pattern"))) {
			PreferenceStore.getInstance(this).putBoolean("lock_pattern_switcher", false);
		}
		if("".equals(PreferenceStore.getInstance(this).getString("lock_password"))) {
			PreferenceStore.getInstance(this).putBoolean("lock_password_switcher", false);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the singleton's state into the same bundle that onCreate later passes to
		// restoreFromBundle.
		ContentManager2.getInstance(this).saveToBundle(outState);
		super.onSaveInstanceState(outState);
	}
}
