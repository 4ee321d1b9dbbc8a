/*
 * Builds the main settings list of twelve rows and keeps them current through
 * SettingsRefreshReceiver. That receiver is registered at the end of onCreate and unregistered in
 * onDestroy. Before inflating the layout, onCreate creates the install dialog, restores the
 * ContentManager2 singleton from the instance bundle and overwrites the static SettingsTheme
 * values. Each refresh broadcast carries one preference key, which the receiver passes to every
 * row. onResume forces the pattern and password lock switches off while their stored secret is the
 * empty string.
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
import com.fentalix.view.tools.MessageDialog;
import com.tendcloud.tenddata.TCAgent;

/**
 * Main settings screen. Its package-private rows are read by
 * SettingsRefreshReceiver.
 */
public class SettingsActivity extends Activity implements View.OnClickListener{

	/**
	 * Every id looked up for these rows must exist in activity_settings, because the receiver
	 * calls refresh on all twelve without a null check.
	 */
	BaseSettingLayout screensaverSwitcher;
	BaseSettingLayout shakeSwitcher;
	BaseSettingLayout soundSwitcher;
	BaseSettingLayout unlockAnim;
	BaseSettingLayout music;
	BaseSettingLayout lockHomeSwitcher;
	BaseSettingLayout lockPatternSwitcher;
	BaseSettingLayout lockPattern;
	BaseSettingLayout weatherCity;
	BaseSettingLayout lockPasswordSwitcher;
	BaseSettingLayout lockPassword;
	BaseSettingLayout phoneMessage;
	
	private ImageView backButton;
	/**
	 * Built first in onCreate, with this activity passed as both of the first two arguments and
	 * four string resources supplying its text.
	 */
	MessageDialog installDialog;
	
	/**
	 * The receiver exists from construction but is registered only in onCreate; onDestroy must
	 * keep the matching unregisterReceiver call.
	 */
	private BroadcastReceiver refreshReceiver = new SettingsRefreshReceiver(this);

	@Override
	public void onClick(View view) {
		if(backButton == view) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installDialog = new InstallDialog(this, this,
				getString(ResourceHelper.getStringId(this, "settings_install_dialog_title")),
				getString(ResourceHelper.getStringId(this, "settings_install_dialog_message")),
				getString(ResourceHelper.getStringId(this, "settings_install_dialog_sure")),
				getString(ResourceHelper.getStringId(this, "settings_install_dialog_negative")));
		
		// Restores the state that onSaveInstanceState saved; savedInstanceState is null on a first
		// launch.
		ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);

		// These are static fields shared with the other settings screens, so whichever onCreate
		// runs last decides the values. They are written before setContentView so that rows
		// reading them during inflation get this screen's theme.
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
		// buttonTextColor receives the colour resource id itself, whereas the colour arrays above
		// hold values resolved through getResources().getColor.
		SettingsTheme.buttonTextColor = ResourceHelper.getColorId(this, "color_text_1");
		SettingsTheme.arrowDrawable = ResourceHelper.getDrawableId(this, "image_arrow_3_toward_right");

		setContentView(ResourceHelper.getLayoutId(this, "activity_settings"));
		
		backButton = (ImageView) findViewById(ResourceHelper.getViewId(this, "settings_back_imageview"));
		backButton.setOnClickListener(this);
		
		screensaverSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_screensaver_switcher"));
		shakeSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_shake_switcher"));
		soundSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_sound_switcher"));
		unlockAnim = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_unlock_anim"));
		music = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_music"));
		
		lockHomeSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_home_switcher"));
		lockPatternSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_pattern_switcher"));
		lockPattern = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_pattern"));
		weatherCity = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_weather_city"));
		lockPasswordSwitcher = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_password_switcher"));
		lockPassword = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_lock_password"));
		phoneMessage = (BaseSettingLayout) findViewById(ResourceHelper.getViewId(this, "setting_phone_message"));
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_settings_refresh");
		// Registered after all twelve rows are assigned. Registered receivers run on the main
		// thread, so no broadcast can reach them while onCreate is still running.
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
		
		// Returning from a lock setup screen resumes this activity. If the secret is still the
		// empty string at that point, the switch is written back to false; a null stored value is
		// left alone.
		if("".equals(PreferenceStore.getInstance(this).getString("lock_pattern"))) {
			PreferenceStore.getInstance(this).putBoolean("lock_pattern_switcher", false);
		}
		if("".equals(PreferenceStore.getInstance(this).getString("lock_password"))) {
			PreferenceStore.getInstance(this).putBoolean("lock_password_switcher", false);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the singleton's state before the framework adds its own entries to the same
		// bundle.
		ContentManager2.getInstance(this).saveToBundle(outState);
		super.onSaveInstanceState(outState);
	}
}
