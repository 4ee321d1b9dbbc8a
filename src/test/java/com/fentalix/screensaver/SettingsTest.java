/*
 * Drives the settings screens, both opened from the tab screen's sliding panel and started
 * directly. It checks that each row stores its PreferenceStore key, mirrors it in its CheckBox,
 * and starts its screen. The pattern and number-password switches turn each other off and open
 * setup only when nothing is stored. The pattern and keypad screens save what is entered under
 * their keys. Helpers find views by resource name through ResourceHelper, click them, and read
 * started intents and broadcasts from Robolectric shadows.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.LockPatternSetActivity;
import com.fentalix.screensaver.view.content.activity.PasswordNumberActivity;
import com.fentalix.screensaver.view.content.activity.PasswordSettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsActivity;
import com.fentalix.screensaver.view.content.activity.SettingsHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings, lock pattern and number password, reached from the sliding panel. */
public class SettingsTest extends AppTest {
	/**
	 * Set by fromPanel, or directly by a test, before any use. Tests that never set it read the
	 * store through PreferenceStore.getInstance instead.
	 */
	private PreferenceStore store;

	@Test
	public void settingsRowsStoreShowAndOpenTheirScreens() throws Exception {
		Activity settings = fromPanel("operation_button_settings", SettingsActivity.class).get();
		// Visible texts are listed in layout order, so this also fixes the order of the rows.
		assertEquals(List.of("设置", "锁屏开关", "摇一摇", "解锁声音", "解锁动画", "音乐", "锁住Home键", "图案锁开关", "设置图案",
				"天气城市", "数字密码开关", "设置数字密码", "短信提醒"), AppStart.visibleTexts(settings.getWindow().getDecorView()));
		// Two taps must flip both the stored boolean and the row's CheckBox on, then back off.
		tap(settings, "setting_shake_switcher");
		assertTrue(store.getBoolean("shake_switcher") && checked(settings, "setting_shake_switcher"));
		tap(settings, "setting_shake_switcher");
		assertFalse(store.getBoolean("shake_switcher") || checked(settings, "setting_shake_switcher"));

		// opened() clicks and returns the next started intent without settling.
		assertEquals(SettingsHomeActivity.class.getName(), opened(settings, "setting_lock_home_switcher").getComponent().getClassName());
		Intent pattern = opened(settings, "setting_lock_pattern");
		assertEquals(LockPatternSetActivity.class.getName(), pattern.getComponent().getClassName());
		assertEquals("lock_pattern", pattern.getStringExtra("key"));
		assertEquals(PasswordNumberActivity.class.getName(), opened(settings, "setting_lock_password").getComponent().getClassName());

		tap(settings, "setting_weather_city");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The city is typed with spaces around it; the stored value and the row's second text are
		// expected trimmed.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(" 北京 ");
		button(dialog.getWindow().getDecorView(), "确定").performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals("北京", store.getString("weather_city"));
		assertEquals(List.of("天气城市", "北京"), AppStart.visibleTexts(row(settings, "setting_weather_city")));
	}

	@Test
	public void patternSwitchTurnsPasswordOffAndOpensSetupOnlyWhenNothingIsStored() throws Exception {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		// Storing a value is followed by a broadcast with action "action_settings_refresh" naming
		// the key, and the most recent broadcast is checked for it.
		store = PreferenceStore.getInstance(settings);
		store.putString("lock_password", "1234");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent refresh = sent.get(sent.size() - 1);
		assertEquals("action_settings_refresh", refresh.getAction());
		assertEquals("lock_password", refresh.getStringExtra("key_settings_refresh"));
		// A number password is already stored, so switching it on must start no setup screen.
		tap(settings, "setting_lock_password_switcher");
		assertTrue(checked(settings, "setting_lock_password_switcher"));
		assertNull(shadowOf(settings).getNextStartedActivity());

		// Switching the pattern on must turn the password off, both stored and shown. No pattern
		// is stored, so setup opens with the row key "lock_pattern".
		tap(settings, "setting_lock_pattern_switcher");
		assertTrue(checked(settings, "setting_lock_pattern_switcher"));
		assertFalse(store.getBoolean("lock_password_switcher") || checked(settings, "setting_lock_password_switcher"));
		Intent setup = shadowOf(settings).getNextStartedActivity();
		assertEquals(LockPatternSetActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals("lock_pattern", setup.getStringExtra("key"));
		// back from the setup without a pattern
		controller.pause().resume();
		// Pausing and resuming while still no pattern is stored must switch the pattern row back
		// off.
		settle();
		assertFalse(store.getBoolean("lock_pattern_switcher") || checked(settings, "setting_lock_pattern_switcher"));
	}

	@Test
	public void passwordScreenFromPanelHasTheFourLockRowsWithTheSameRules() throws Exception {
		// The same rules hold on this screen. With "0125" already stored as the pattern, switching
		// the pattern on starts nothing. Switching the password on turns the pattern off and opens
		// number setup, which reverts when left empty.
		ActivityController<PasswordSettingsActivity> controller = fromPanel("operation_button_password", PasswordSettingsActivity.class);
		Activity screen = controller.get();
		assertEquals(List.of("锁屏密码", "图案锁开关", "设置图案", "数字密码开关", "设置数字密码"),
				AppStart.visibleTexts(screen.getWindow().getDecorView()));
		store.putString("lock_pattern", "0125");
		tap(screen, "setting_lock_pattern_switcher");
		assertNull(shadowOf(screen).getNextStartedActivity());
		tap(screen, "setting_lock_password_switcher");
		assertFalse(store.getBoolean("lock_pattern_switcher") || checked(screen, "setting_lock_pattern_switcher"));
		Intent setup = shadowOf(screen).getNextStartedActivity();
		assertEquals(PasswordNumberActivity.class.getName(), setup.getComponent().getClassName());
		controller.pause().resume();
		settle();
		assertFalse(store.getBoolean("lock_password_switcher") || checked(screen, "setting_lock_password_switcher"));
	}

	@Test
	public void patternOfFourPointsIsStoredUnderTheRowKey() throws Exception {
		Intent intent = new Intent(context, LockPatternSetActivity.class).putExtra("key", "lock_pattern");
		Activity screen = Robolectric.buildActivity(LockPatternSetActivity.class, intent).setup().get();
		View pattern = row(screen, "lock_pattern_set_lock_pattern");
		View confirm = row(screen, "lock_pattern_set_button_confirm");
		TextView notify = (TextView) row(screen, "lock_pattern_set_text_notify");
		// Three cells are one short of the minimum, so the notice asks for a redraw and confirm
		// stays disabled.
		draw(pattern, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", notify.getText().toString());
		assertFalse(confirm.isEnabled());
		// Cells 0, 1, 2 and 5 are saved as their indexes in drawing order, "0125".
		draw(pattern, 0, 1, 2, 5);
		assertEquals("图案已记录，点击确定保存", notify.getText().toString());
		confirm.performClick();
		assertEquals("0125", PreferenceStore.getInstance(screen).getString("lock_pattern"));
		assertEquals("图案密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void keyboardDigitsAreSubmittedAsTheNumberPassword() throws Exception {
		Activity screen = Robolectric.buildActivity(PasswordNumberActivity.class).setup().get();
		View keyboard = row(screen, "password_keyboard_main");
		// Confirming with no digits must neither finish the screen nor store anything; the key
		// still reads "".
		button(keyboard, "确定").performClick();
		assertFalse(screen.isFinishing());
		assertEquals("", PreferenceStore.getInstance(screen).getString("lock_password"));
		for (String digit : new String[] {"2", "0", "1", "9"})
			button(keyboard, digit).performClick();
		// The first visible text on the keyboard masks each digit typed, so four digits show four
		// dots.
		assertEquals("••••", AppStart.visibleTexts(keyboard).get(0));
		button(keyboard, "确定").performClick();
		assertEquals("2019", PreferenceStore.getInstance(screen).getString("lock_password"));
		assertEquals("数字密码设置成功：2019", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lockHomeShowsTheDefaultHomeAndOpensTheHomeChooser() throws Exception {
		// With a non-system package as the default home, clean-launcher is checked and lock-home
		// is not. Once the resolver answers as "android", the two states swap after a resume.
		setHome("com.example.launcher");
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ActivityController<SettingsHomeActivity> controller = Robolectric
				.buildActivity(SettingsHomeActivity.class, opened(settings, "setting_lock_home_switcher")).setup();
		settle();
		Activity screen = controller.get();
		assertTrue(checked(screen, "setting_clean_launcher"));
		assertFalse(checked(screen, "setting_lock_home"));
		// no default HOME chosen yet: the system's resolver answers
		setHome("android");
		controller.pause().resume();
		settle();
		assertFalse(checked(screen, "setting_clean_launcher"));
		assertTrue(checked(screen, "setting_lock_home"));
		Intent chooser = opened(screen, "setting_set_launcher");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the home intent, so the intent it offers must carry CATEGORY_HOME.
		Intent home = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Launches the app, opens the tab screen's sliding panel, taps a button and starts the screen it opens. */
	<T extends Activity> ActivityController<T> fromPanel(String button, Class<T> screen) throws Exception {
		// AppStart.launch() returns the tab screen, and the shared store is taken from it for the
		// caller's assertions.
		Activity tab = AppStart.launch();
		store = PreferenceStore.getInstance(tab);
		openPanel(tab).findViewById(ResourceHelper.getViewId(tab, button)).performClick();
		// The started intent is checked against the expected class and then reused to build that
		// screen, so its extras reach the activity.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Taps the tab screen's settings icon and lets the panel slide in. */
	static View openPanel(Activity tab) {
		View panel = tab.findViewById(ResourceHelper.getViewId(tab, "tab_operation_view"));
		assertFalse(panel.isShown());
		tab.findViewById(ResourceHelper.getViewId(tab, "tab_top_icon_setting")).performClick();
		// The panel is hidden before the click. Idling the main looper for one second lets it
		// slide in before isShown() is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(panel.isShown());
		return panel;
	}

	/**
	 * Replaces the resolve info for the home intent. It removes the entry added for
	 * "com.example.launcher", then adds one whose activity is the package name plus ".Home", so
	 * the second call leaves only the new home.
	 */
	private void setHome(String packageName) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = (info.activityInfo.packageName = packageName) + ".Home";
		(info.activityInfo.applicationInfo = new ApplicationInfo()).packageName = packageName;
		shadowOf(context.getPackageManager()).removeResolveInfosForIntent(home, "com.example.launcher");
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(home, info);
	}

	private static View row(Activity screen, String id) {
		return screen.findViewById(ResourceHelper.getViewId(screen, id));
	}

	private static void tap(Activity screen, String id) throws Exception {
		// tap() settles after the click, so stored values and switch states can be read straight
		// away.
		row(screen, id).performClick();
		settle();
	}

	private static Intent opened(Activity screen, String id) {
		// Unlike tap(), this does not settle; the started intent is recorded at click time.
		row(screen, id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static boolean checked(Activity screen, String id) {
		// Uses the first CheckBox found depth-first under the row, or the row itself if it is one.
		return find(row(screen, id), CheckBox.class).isChecked();
	}

	static View button(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. The
		// last match is taken, and an empty result throws.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(found.size() - 1);
	}

	/**
	 * Depth-first, pre-order search that returns the first view of the type, or null when none is
	 * found.
	 */
	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Draws through the centres of the given cells (0..8, row by row). */
	private static void draw(View pattern, int... cells) {
		// Each of the 3×3 cells is a third of the view's width. Cell c sits at column c%3 and row
		// c/3, and the touch lands on its centre: with a width of 300, cell 5 is touched at (250,
		// 150).
		float cell = pattern.getWidth() / 3f;
		// Runs cells.length+1 steps: DOWN on the first cell, MOVE through the rest, and UP on a
		// repeat of the last cell, since Math.min clamps the index. For {0,1,2} that is DOWN 0,
		// MOVE 1, MOVE 2, UP 2. At least one cell is needed.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pattern.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (c % 3 + 0.5f) * cell, (c / 3 + 0.5f) * cell, 0));
		}
	}
}
