/*
 * Covers the about screen and the update check. Both launcher views must open the about screen
 * with the version and help text. Setting a newer latest version on the server makes a check show
 * the update dialog. Tapping update runs a download whose notification percent is sampled by tap()
 * until it disappears, and then the installer is started. The automatic check at launch stays
 * silent when nothing is newer, a manual check says so with a toast, and cancelling or a failed
 * download starts no installer.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.AboutProject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The about screen with the help of res/xml/help.xml, and the update check with its download. */
public class UpdateTest extends AppTest {
	/**
	 * Set by each test before checkFromPanel(), notifications() or tap() read it.
	 */
	private Activity tab;

	@Test
	public void iconAndTitleOpenAboutWithVersionAndTheParsedHelp() throws Exception {
		tab = AppStart.launch();
		// Both views must open AboutProject, and each pass builds a fresh about screen from the
		// intent it started.
		for (String id : new String[] {"icon_button", "tab_top_project_title"}) {
			tab.findViewById(ResourceHelper.getViewId(tab, id)).performClick();
			Intent intent = shadowOf(tab).getNextStartedActivity();
			assertEquals(AboutProject.class.getName(), intent.getComponent().getClassName());
			Activity about = Robolectric.buildActivity(AboutProject.class, intent).setup().get();
			// each help item: its title, then its message with a line for each space-separated part
			assertEquals(List.of("关于", "锁屏主题", "版本 1.0",
					"浏览主题", "在“分类”、“最热”和“最新”中浏览锁屏主题。\n点击预览图查看主题详情。",
					"下载与设置", "在详情中点击“下载”保存主题。\n下载后可以预览、更换背景，并设为锁屏。",
					"锁屏密码", "按菜单键打开操作面板。\n在“锁屏密码”中设置图案密码或数字密码。"),
					AppStart.visibleTexts(about.getWindow().getDecorView()));
		}
	}

	@Test
	public void updateFoundIsDownloadedWithRisingPercentAndHandedToTheInstaller() throws Exception {
		tab = AppStart.launch();
		// Raised before the manual check so the server reports a newer version.
		server.setLatestVersion(2);
		Dialog dialog = checkFromPanel();
		// The dialog shows a title, the apk url and the two button labels, in that order.
		assertEquals(List.of("版本更新", server.baseUrl() + "/apk/update.apk", "更新", "取消"),
				AppStart.visibleTexts(dialog.getWindow().getDecorView()));
		List<Integer> percents = tap(dialog, "更新");
		assertFalse(dialog.isShowing());
		// The samples must start at 0, end at 100, rise strictly and number more than three, so
		// progress was shown in steps.
		assertEquals(0, (int) percents.get(0));
		assertEquals(100, (int) percents.get(percents.size() - 1));
		for (int i = 1; i < percents.size(); i++)
			assertTrue(percents.toString(), percents.get(i) > percents.get(i - 1));
		assertTrue(percents.toString(), percents.size() > 3);
		// When tap() returns, the loop has ended with the notification removed.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		settle();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer gets the downloaded apk, saved under an "update" folder, with the
		// package-archive MIME type.
		assertTrue(installer.getData().getPath().endsWith("/update/update.apk"));
	}

	@Test
	public void currentAppIsSilentOnTheAutoCheckAndToldOnTheManualOne() throws Exception {
		tab = AppStart.launch();
		Intent answer = null;
		// Keeps the last "screen_no_update" broadcast sent while launching. If none was sent,
		// answer stays null and the next line fails.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			answer = "screen_no_update".equals(sent.getAction()) ? sent : answer;
		assertTrue(answer.getBooleanExtra("isauto", false));
		assertNull(ShadowToast.getTextOfLatestToast());
		SettingsTest.openPanel(tab).findViewById(ResourceHelper.getViewId(tab, "operation_button_update")).performClick();
		settle();
		// A manual check with nothing newer shows a toast and no dialog.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cancelClosesTheDialogAndAFailedDownloadCancelsTheNotification() throws Exception {
		// Raised before launch so the automatic check at start-up already shows the dialog.
		server.setLatestVersion(2);
		tab = AppStart.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling starts no download, so no notification appears and no percent is sampled.
		assertTrue(tap(dialog, "取消").isEmpty());
		assertFalse(dialog.isShowing());
		server.setApkBroken(true);
		// With the apk broken, only 0 is shown before the notification goes away, and no installer
		// is started afterwards.
		assertEquals(List.of(0), tap(checkFromPanel(), "更新"));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private Dialog checkFromPanel() throws Exception {
		SettingsTest.openPanel(tab).findViewById(ResourceHelper.getViewId(tab, "operation_button_update")).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private NotificationManager notifications() {
		return (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Taps a dialog button, then runs the main looper one task at a time while the download notification
	 * is up; returns each percent it showed.
	 */
	private List<Integer> tap(Dialog dialog, String button) throws Exception {
		SettingsTest.button(dialog.getWindow().getDecorView(), button).performClick();
		List<Integer> shown = new ArrayList<Integer>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Capped at 1000 steps, and ends as soon as the notification list is empty.
		for (int i = 0; i < 1000 && !shadowOf(notifications()).getAllNotifications().isEmpty(); i++) {
			Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
			// The notification's RemoteViews are inflated against the tab screen so its percent
			// text can be read.
			View view = notification.contentView.apply(tab, null);
			String text = ((TextView) view.findViewById(ResourceHelper.getViewId(tab, "nofification_text_download"))).getText().toString();
			int percent = Integer.parseInt(text.replace("%", ""));
			// Only changes are kept, so repeated refreshes of the same percent appear once.
			if (shown.isEmpty() || percent != shown.get(shown.size() - 1))
				shown.add(percent);
			// When the main looper has nothing queued, a short sleep lets the download post its
			// next update. Otherwise exactly one task runs, so each posted percent is seen before
			// the next replaces it.
			if (looper.isIdle())
				Thread.sleep(20);
			else
				looper.runOneTask();
		}
		return shown;
	}
}
