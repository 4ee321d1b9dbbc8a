package com.fentalix.screensaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.da.wrapper.PayChecker;
import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.content.ContentPaths;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.MyTabActivity;
import com.fentalix.screensaver.view.content.activity.SPDetailActivity;
import com.fentalix.screensaver.view.saver.ScreenSaverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The jobs of the theme detail (SPDetailActivity), as a user does them, with the content server stand-in.
 * Real bitmap decoding: a missing picture must decode to null, as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AppTest {
	/**
	 * The screen under test; each open call replaces it, and the helpers act on whichever screen
	 * it holds.
	 */
	private SPDetailActivity detail;

	/** The detail of the hottest list's item at position, opened with the extras LSActivity gives. */
	private SPDetailActivity openHot(int position) throws Exception {
		// Fills the hottest list first, so the position extra points into a loaded list.
		ContentManager2.getInstance(context).loadHotResources(1, 18);
		settle();
		return open(new Intent(context, SPDetailActivity.class).putExtra("com.open.target", "network_display")
				.putExtra("com.resource.type", "-3").putExtra("com.resource.position", position));
	}

	private SPDetailActivity open(Intent intent) throws Exception {
		detail = Robolectric.buildActivity(SPDetailActivity.class, intent).setup().get();
		// Settles so the screen's own loading has finished before any check reads it.
		settle();
		return detail;
	}

	private View view(String id) {
		// Ids are resolved by name at run time through ResourceHelper.
		return detail.findViewById(ResourceHelper.getViewId(detail, id));
	}

	/** A tap at least 0.6 s after the last one (ClickGuard drops faster ones), then the app settles. */
	private void tap(String id) throws Exception {
		// Example: a last tap at 1000 ms with now at 1300 ms sleeps 300 ms; the first tap, with
		// lastTap still 0, sleeps nothing.
		Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
		lastTap = System.currentTimeMillis();
		view(id).performClick();
		settle();
	}

	private long lastTap;

	/** 下载, until the theme is downloaded. */
	private void download() throws Exception {
		tap("single_button_download");
		// The state is polled because a single settle may return before the theme is marked
		// downloaded.
		settleUntil(() -> "downloaded".equals(current().getResourceCanUse()));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private CommonResource current() {
		// The theme shown is the hottest list's item at the gallery's selected position, so this
		// holds only for a detail opened on the hottest list.
		return (CommonResource) ContentManager2.getInstance(context).getHottestResources()
				.get(((Gallery) view("single_imageview_show_style")).getSelectedItemPosition());
	}

	private static void settleUntil(BooleanSupplier done) throws Exception {
		// Checks once, then runs up to 20 more settle rounds, and fails the test if the condition
		// never holds.
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 20 && !met; i++) {
			settle();
			met = done.getAsBoolean();
		}
		assertTrue(met);
	}

	/** The next started activity (skipping others) that has the given action or class, or null. */
	private Intent started(String actionOrClass) {
		Intent intent;
		// Intents that do not match are consumed on the way, so a later call cannot find them.
		while ((intent = shadowOf(detail).getNextStartedActivity()) != null)
			if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
					&& actionOrClass.equals(intent.getComponent().getClassName()))
				return intent;
		return null;
	}

	/** Opens the background panel and taps its cell (0 = my picture, i = the i-th background). */
	private void chooseBackground(int cell) throws Exception {
		// Tapping the change-background control while the panel shows closes it, so it is tapped
		// only when the panel is hidden.
		if (!view("content_base_layout_single_middle_hind").isShown())
			tap("spdetail_message_layout_change_bg");
		ListView grid = (ListView) view("bgs_pull_refresh_grid_image");
		// Cells sit three to a row: cell 4 is row 1, column 1; cell 0 is row 0, column 0.
		ViewGroup row = (ViewGroup) grid.getChildAt(cell / 3);
		row.getChildAt(cell % 3).performClick();
		settle();
	}

	/** The actions of the broadcasts heard from now on, in order. */
	private List<String> hear(String... actions) {
		List<String> heard = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		// The returned list fills as broadcasts arrive, so callers poll it with settleUntil.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent intent) {
				heard.add(intent.getAction());
			}
		}, filter);
		return heard;
	}

	private String chosenBackground() {
		// Null when no background is chosen; choosing my picture stores -1, as the panel test
		// shows.
		return context.getSharedPreferences("bgs_choose_xml", 0).getString("bgs_choose_id", null);
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private String bgPicture(String name) {
		return ContentPaths.getBgFolder(context) + "/" + name + ".jpg";
	}

	@Test
	public void galleryShowsTheListsPreviewsAndFollowsTheSettledItem() throws Exception {
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		tabs.getTabHost().setCurrentTab(2);
		settle();
		// Tab 2 holds an ActivityGroup whose current child shows the list.
		Activity list = ((ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity())
				.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) list.findViewById(ResourceHelper.getViewId(list, "ls_listview"));
		long t = SystemClock.uptimeMillis();
		// A finger goes down on the list before the row click, as in a real tap.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		rows.performItemClick(null, 1, 1);
		// The intent the list started opens the detail screen.
		open(shadowOf(list).getNextStartedActivity());
		List hot = ContentManager2.getInstance(context).getHottestResources();
		Gallery gallery = (Gallery) view("single_imageview_show_style");
		assertEquals(hot.size(), gallery.getCount());
		// Row 1 opens the detail at hottest item 5.
		assertEquals(5, gallery.getSelectedItemPosition());
		assertEquals(((CommonResource) hot.get(5)).getResourceTitle(), text("single_textview_titile"));
		assertTrue(new File(((CommonResource) hot.get(5)).getResourceBigPrePath()).exists());
		// the gallery settles on the next item: the finger lifts over it
		gallery.setSelection(6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View item = gallery.getSelectedView();
		float x = item.getLeft() + item.getWidth() / 2f;
		t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 50, 0));
		settle();
		CommonResource next = (CommonResource) hot.get(6);
		assertEquals(next.getResourceTitle(), text("single_textview_titile"));
		assertEquals(String.valueOf(next.getPayPoint()), text("spdetail_text_point"));
		assertTrue(new File(next.getResourceBigPrePath()).exists());
	}

	@Test
	public void downloadShowsProgressAndMakesTheThemeLocal() throws Exception {
		openHot(0);
		CommonResource theme = current();
		List<String> shown = new ArrayList<String>();
		// Samples the progress label each time a progress broadcast arrives, so the 100% state
		// must have been on screen.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent intent) {
				shown.add(text("down_process_show_text"));
			}
		}, new IntentFilter("screen_resource_load_progress"));
		download();
		assertTrue(shown.contains("100%"));
		assertEquals("downloaded", theme.getResourceCanUse());
		assertTrue(new File(theme.getResourcePath()).exists());
		assertTrue(new File(ContentPaths.getResourceDescriptionPath(theme, context)).exists());
		assertTrue(ContentManager2.getInstance(context).getLocalResources().contains(theme));
		assertTrue(view("single_button_make_screen").isShown());
		assertFalse(view("single_button_download").isShown());
		// a theme whose zip the server does not have
		detail.finish();
		openHot(1);
		current().setResource(server.baseUrl() + "/zip/999.zip");
		tap("single_button_download");
		// The failed download shows a network toast and leaves the theme undownloaded, with the
		// label back at its tap-to-download text.
		assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("undownloaded", current().getResourceCanUse());
		assertTrue(text("down_process_show_text").startsWith("点击下载"));
	}

	@Test
	public void likeCountsOncePerTheme() throws Exception {
		openHot(0);
		String before = text("spdetail_message_text_like_time");
		tap("spdetail_message_layout_like");
		String liked = text("spdetail_message_text_like_time");
		// A first like adds one to the count; a second tap on the same theme leaves it as it is.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(liked));
		tap("spdetail_message_layout_like");
		assertEquals(liked, text("spdetail_message_text_like_time"));
		detail.finish();
		openHot(0);
		// Reopening shows the liked count, so the like outlives the screen.
		assertEquals(liked, text("spdetail_message_text_like_time"));
	}

	@Test
	public void deleteRemovesADownloadedThemeAndMovesOn() throws Exception {
		// Starts the background load whose built-in themes are read at the end of this test.
		ContentManager2.getInstance(context).loadInBackground(context);
		openHot(0);
		CommonResource theme = current();
		tap("spdetail_message_delete");
		// Deleting before downloading only shows a toast.
		assertEquals("请先下载这个主题", ShadowToast.getTextOfLatestToast());
		download();
		tap("spdetail_message_delete");
		assertFalse(new File(theme.getResourcePath()).exists());
		assertFalse(new File(ContentPaths.getResourceDescriptionPath(theme, context)).exists());
		assertFalse(ContentManager2.getInstance(context).getLocalResources().contains(theme));
		assertEquals("undownloaded", theme.getResourceCanUse());
		// After the delete the gallery moves on to the next item, at position 1.
		assertEquals(1, ((Gallery) view("single_imageview_show_style")).getSelectedItemPosition());
		assertEquals(current().getResourceTitle(), text("single_textview_titile"));
		// the built-in theme stays
		open(new Intent(context, SPDetailActivity.class).putExtra("com.open.target", "initially_display"));
		// The start detail shows the first built-in theme, whose delete is refused and whose file
		// stays.
		CommonResource builtIn = (CommonResource) ContentManager2.getInstance(context).getAssetResources().get(0);
		tap("spdetail_message_delete");
		assertEquals("内置主题不能删除", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(builtIn.getResourcePath()).exists());
	}

	@Test
	public void shareSendsTheThemeFromTheIconAndThePanel() throws Exception {
		openHot(0);
		String title = current().getResourceTitle();
		// no small preview yet: the share text alone; it downloads meanwhile
		tap("spdetail_message_enjoy");
		Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains(title));
		// By the second tap the preview is local: the text names the theme and the picture goes
		// along as ClipData.
		tap("spdetail_message_enjoy");
		send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(title));
		assertNotNull(send.getClipData());
		// The settings icon opens the operation panel, whose share button sends the bare title.
		tap("single_imageview_setting");
		assertTrue(view("operation_button_share").isShown());
		tap("operation_button_share");
		send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(title, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backgroundPanelChoosesAServerBackgroundOrMyCroppedPicture() throws Exception {
		openHot(0);
		download();
		// Cell 2 is the second server background, stored as bg02.
		chooseBackground(2);
		assertEquals("bg02", chosenBackground());
		ListView grid = (ListView) view("bgs_pull_refresh_grid_image");
		// Builds the fifth row directly: 13 cells in rows of three leave cell 12 alone in row 4,
		// so its second slot is invisible.
		ViewGroup last = (ViewGroup) grid.getAdapter().getView(4, null, grid);
		// my picture and the server's twelve
		assertEquals(View.VISIBLE, last.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
		// The first server background is on disk by now.
		assertTrue(new File(ContentPaths.getBackgroundDir(context) + "/bg01.jpg").exists());
		chooseBackground(0);
		// My picture asks for a gallery pick, then for a crop whose output is the app's own
		// picture path.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		String mine = ContentManager2.getInstance(context).getMyselfImagePath();
		assertEquals(Uri.fromFile(new File(mine)), crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		// the crop writes the picture there
		Files.copy(new File(ContentPaths.getBackgroundDir(context) + "/bg03.jpg").toPath(), new File(mine).toPath());
		// Choosing my picture stores -1 as the chosen background.
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals("-1", chosenBackground());
		tap("single_button_broswer");
		settleUntil(() -> started(ScreenSaverActivity.class.getName()) != null);
		// Once the lock screen has started, the browse route holds my picture as bg/1.jpg.
		assertArrayEquals(bytes(mine), bytes(ContentPaths.getBrowseRouteDir(context) + "/bg/1.jpg"));
		// closing the panel cancels the choice
		tap("spdetail_message_layout_change_bg");
		assertNull(chosenBackground());
		detail.finish();
		// Theme 1 refuses a background change: a toast, and the panel stays hidden.
		openHot(1);
		download();
		tap("spdetail_message_layout_change_bg");
		assertEquals("这个主题不能更换背景", ShadowToast.getTextOfLatestToast());
		assertFalse(view("content_base_layout_single_middle_hind").isShown());
	}

	@Test
	public void browseShowsTheThemeWithTheChosenBackgroundFullScreen() throws Exception {
		openHot(0);
		download();
		// Cell 1 is bg01, which the browse route must carry.
		chooseBackground(1);
		tap("single_button_broswer");
		Intent[] lock = new Intent[1];
		// The one-slot array lets the lambda hand the found intent out.
		settleUntil(() -> (lock[0] = started(ScreenSaverActivity.class.getName())) != null);
		assertEquals(1, lock[0].getIntExtra("screen.saver.tag", 0));
		assertArrayEquals(bytes(bgPicture("bg01")), bytes(ContentPaths.getBrowseRouteDir(context) + "/bg/1.jpg"));
		// Started with that intent, the lock screen shows a picture full screen, and a tap closes
		// it.
		ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class, lock[0]).setup().get();
		assertNotNull(((android.widget.ImageView) saver.findViewById(
				ResourceHelper.getViewId(saver, "screen_saver_image"))).getDrawable());
		assertTrue((saver.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		long t = SystemClock.uptimeMillis();
		saver.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		saver.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(saver.isFinishing());
	}

	@Test
	public void setAsLockScreenGoesThroughThePayGate() throws Exception {
		// Item 8 is a theme that must be paid for, as its pay point check shows.
		openHot(8);
		CommonResource theme = current();
		String apply = ContentPaths.getApplyRouteDir(context);
		download();
		// Unpaid, the tap only shows the pay point: nothing is applied and the lock switch stays
		// off.
		tap("single_button_make_screen");
		settle();
		assertFalse(new File(apply + "/bg/1.jpg").exists());
		assertTrue(view("spdetail_message_layout_point").isShown());
		assertEquals(String.valueOf(theme.getPayPoint()), text("spdetail_text_point"));
		assertFalse(PreferenceStore.getInstance(context).getBoolean("screen_switcher"));
		// the test's own payment
		PayChecker.markPaid(theme.getResourceId());
		chooseBackground(2);
		tap("single_button_make_screen");
		// The paid tap shows a wait dialog, which is dismissed once the lock switch preference
		// turns on.
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		assertNotNull(wait);
		settleUntil(() -> PreferenceStore.getInstance(context).getBoolean("screen_switcher"));
		assertFalse(wait.isShowing());
		// The applied route carries the chosen bg02 as bg/1.jpg.
		assertArrayEquals(bytes(bgPicture("bg02")), bytes(apply + "/bg/1.jpg"));
		assertFalse(view("spdetail_message_layout_point").isShown());
	}

	@Test
	public void moreOpensTheCategoriesFromTheStartDetailElseCloses() throws Exception {
		// opened before the built-in themes are loaded: it shows them once they are
		open(new Intent(context, SPDetailActivity.class).putExtra("com.open.target", "initially_display"));
		ContentManager2.getInstance(context).loadInBackground(context);
		settle();
		CommonResource builtIn = (CommonResource) ContentManager2.getInstance(context).getAssetResources().get(0);
		assertEquals(builtIn.getResourceTitle(), text("single_textview_titile"));
		// From the start detail, More opens the tabs on tab 1 and keeps the detail; from a
		// hot-list detail it finishes the detail.
		tap("single_button_more_screen");
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class, started(MyTabActivity.class.getName()))
				.setup().get();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertFalse(detail.isFinishing());
		openHot(0);
		tap("single_button_more_screen");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void downloadedDescriptionIsReadBackAfterARestart() throws Exception {
		openHot(1);
		CommonResource theme = current();
		download();
		// Dropping the manager and loading again acts as a restart, so the local theme is rebuilt
		// from its stored description.
		ContentManager2.getInstance(context).release();
		ContentManager2.getInstance(context).loadInBackground(context);
		settle();
		CommonResource local = null;
		for (Object o : ContentManager2.getInstance(context).getLocalResources())
			if (theme.getResourceId().equals(((CommonResource) o).getResourceId()))
				local = (CommonResource) o;
		assertEquals(theme.getResourceTitle(), local.getResourceTitle());
		assertEquals(theme.getResourceAuthor(), local.getResourceAuthor());
		assertEquals(theme.getResourceSize(), local.getResourceSize());
		assertEquals(theme.getResourceType(), local.getResourceType());
		assertEquals(-1, local.getBgChangeStyle());
		assertEquals("downloaded", local.getResourceCanUse());
	}

	@Test
	public void backgroundJobsAnswerWhenTheirFilesAreMissing() throws Exception {
		// Listens before any job starts, so no answer is missed.
		List<String> heard = hear("screensaver_local_bg_loaded", "back_replaced", "back_replace_err");
		ContentManager2 manager = ContentManager2.getInstance(context);
		// no background downloaded yet: the scan finds no folder and still answers
		assertFalse(new File(ContentPaths.getBackgroundDir(context)).exists());
		manager.loadLocalBgResources();
		settleUntil(() -> heard.contains("screensaver_local_bg_loaded"));
		// a background whose big picture the server does not have: browse and set both report the failure
		openHot(0);
		CommonResource theme = current();
		download();
		BgResource gone = new BgResource();
		gone.setName("bg99");
		gone.setBigPicture(server.baseUrl() + "/pic/bg99-b.jpg");
		gone.setBigPicturePath(bgPicture("bg99"));
		// Each merge must broadcast back_replace_err once, two in all, and neither may broadcast
		// back_replaced.
		manager.mergeResources(theme, gone);
		manager.mergeResourcesInBackground(theme, gone);
		settleUntil(() -> heard.stream().filter("back_replace_err"::equals).count() == 2);
		assertFalse(heard.contains("back_replaced"));
	}

	@Test
	public void unpackingChecksTheRouteAndAThemeWithoutItsZipFails() throws Exception {
		openHot(0);
		CommonResource theme = current();
		download();
		List<String> heard = hear("screen_resource_broswer_finish", "screen_set_finish", "l_wallpaper_check_err");
		ContentManager2 manager = ContentManager2.getInstance(context);
		String browse = ContentPaths.getBrowseRouteDir(context);
		// Merging without a background unpacks the theme into the browse route and announces only
		// the browse finish.
		manager.mergeResources(theme, null);
		settleUntil(() -> heard.size() == 1);
		assertEquals("screen_resource_broswer_finish", heard.get(0));
		// the theme's own picture, its first folder dropped
		assertArrayEquals(bytes(theme.getResourceBigPrePath()), bytes(browse + "/bg/1.jpg"));
		// With the zip gone both merges fail the check, and the browse route is left empty.
		new File(theme.getResourcePath()).delete();
		manager.mergeResources(theme, null);
		manager.mergeResourcesInBackground(theme, null);
		settleUntil(() -> heard.size() == 3);
		assertEquals(List.of("screen_resource_broswer_finish", "l_wallpaper_check_err", "l_wallpaper_check_err"), heard);
		assertEquals(0, new File(browse).list().length);
	}
}
