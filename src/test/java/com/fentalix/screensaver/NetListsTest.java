/*
 * Robolectric tests for the category, hottest and newest tabs, which load their themes from the
 * content server. The static helpers (tab, child, view, started, tap, scrollToEnd, chooseGroup)
 * are package-visible so other tests can reuse them. They drive the screens with synthetic touch
 * events and then idle the main looper or call settle() so loads and layout finish. Each test
 * follows data from a server list into a ListView or gallery, then along the intent a tap starts,
 * into SPDetailActivity or LSActivity. The last test clears the active network to reach the retry
 * panel.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.LSActivity;
import com.fentalix.screensaver.view.content.activity.MyTabActivity;
import com.fentalix.screensaver.view.content.activity.SPDetailActivity;
import com.fentalix.screensaver.view.content.util.PreviewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The category, hottest and newest screens against the content server stand-in. */
public class NetListsTest extends AppTest {
	/** The tab's LoadNetResourceActivity, from the app's start. */
	static ActivityGroup tab(int index) throws Exception {
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		// Index 1 is the categories tab, 2 the hottest and 3 the newest. settle lets the tab's
		// first load finish.
		tabs.getTabHost().setCurrentTab(index);
		settle();
		return (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static Activity child(ActivityGroup host) {
		// This returns null while the group has started no child, as in the offline test.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Object in, String name) {
		// An Activity is searched from its decor view, and any other argument is taken as the root
		// view. Ids are resolved by name through ResourceHelper.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return (T) root.findViewById(ResourceHelper.getViewId(root.getContext(), name));
	}

	static Intent started() {
		// Each call takes the next recorded intent, so two calls return two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A finger tap at (x, y) of the view. */
	static void tap(View view, float x, float y) {
		// Frames run before and after the gesture so pending layout and click handlers run. UP
		// comes 50 ms after DOWN, far shorter than a long press.
		frames();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames();
	}

	/** Brings the list to its end and drags it on up there, as a finger does. */
	static void scrollToEnd(ListView list) throws Exception {
		// After jumping to the last row, a drag moves up from y 300 to y 50 in five 50 px steps.
		// Two seconds of idling then lets scrolling end and the next page be requested, and settle
		// waits for that load.
		list.setSelection(list.getCount() - 1);
		frames();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 100, 300 - 50 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}

	static String title(Activity activity) {
		return ((TextView) view(activity, "ls_text_title")).getText().toString();
	}

	static String firstType(ListView list) {
		return ((CommonResource) list.getAdapter().getItem(0)).getResourceType();
	}

	static SPDetailActivity detail(Intent intent) throws Exception {
		SPDetailActivity detail = Robolectric.buildActivity(SPDetailActivity.class, intent).setup().get();
		settle();
		return detail;
	}

	/** Opens the group popup from the list's title and taps its group at that index. */
	static PopupWindow chooseGroup(LSActivity list, int index) throws Exception {
		((View) view(list, "ls_mian_layout_title")).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = view(popup.getContentView(), "resource_type_list");
		// The popup's list is measured within 300x800 and laid out by hand so its rows exist as
		// children before getChildAt.
		types.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		types.layout(0, 0, types.getMeasuredWidth(), types.getMeasuredHeight());
		// The groups appear in this order, so index 3 picks the last one.
		assertEquals(List.of("风景", "动漫", "简约", "可爱"), AppStart.visibleTexts(types));
		types.getChildAt(index).performClick();
		settle();
		return popup;
	}

	@Test
	public void categoriesFillFromTheServerAndAPreviewOpensItsTheme() throws Exception {
		ViewGroup groups = view(child(tab(1)), "acticity_combain_website");
		// Each group shows its title and a "更多" entry, giving eight texts for four groups.
		assertEquals(List.of("风景", "更多", "动漫", "更多", "简约", "更多", "可爱", "更多"), AppStart.visibleTexts(groups));
		for (int i = 0; i < groups.getChildCount(); i++) {
			// The first child of each gallery carries a PreviewHolder with three previews. All
			// three must have a decoded bitmap.
			PreviewHolder first = (PreviewHolder) ((ViewGroup) view(groups.getChildAt(i),
					"content_combain_layout_gallery")).getChildAt(0).getTag();
			for (ImageView image : new ImageView[] {first.image1, first.image2, first.image3})
				assertNotNull("group " + i, ((BitmapDrawable) image.getDrawable()).getBitmap());
		}
		View anime = view(groups.getChildAt(1), "content_combain_layout_gallery");
		// The tap is near the right edge of the second group's gallery, in its first row. The
		// theme it opens must be of type 12.
		tap(anime, anime.getWidth() * 5 / 6, 20);
		Intent intent = started();
		assertEquals("network_display", intent.getStringExtra("com.open.target"));
		assertEquals("12", intent.getStringExtra("com.resource.type"));
		assertTrue(AppStart.visibleTexts(detail(intent).getWindow().getDecorView()).contains("极光时光"));
	}

	@Test
	public void moreOpensTheGroupListAndThePopupSwitchesGroup() throws Exception {
		ViewGroup groups = view(child(tab(1)), "acticity_combain_website");
		((View) view(groups.getChildAt(1), "item_screen_group_more")).performClick();
		LSActivity list = Robolectric.buildActivity(LSActivity.class, started()).setup().get();
		settle();
		ListView rows = view(list, "ls_listview");
		assertEquals("动漫", title(list));
		// The list opens on the tapped group, type 12. After the switch it shows type 14 with 4
		// themes, not counting the footer.
		assertEquals("12", firstType(rows));
		PopupWindow popup = chooseGroup(list, 3);
		assertFalse(popup.isShowing());
		assertEquals("可爱", title(list));
		assertEquals("14", firstType(rows));
		assertEquals(4, rows.getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void panelsOfTheTabsAndAGroupListOfferNoShare() throws Exception {
		// The settings panel must show exactly these four entries, with no share entry. The same
		// holds on the tab screen and in a group list.
		List<String> entries = List.of("设置", "锁屏密码", "检查更新", "关于");
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		assertEquals(entries, AppStart.visibleTexts(SettingsTest.openPanel(tabs)));
		tabs.getTabHost().setCurrentTab(1);
		settle();
		ViewGroup groups = view(child((ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity()), "acticity_combain_website");
		((View) view(groups.getChildAt(0), "item_screen_group_more")).performClick();
		LSActivity list = Robolectric.buildActivity(LSActivity.class, started()).setup().get();
		settle();
		((View) view(list, "ls_image_arrow")).performClick();
		// The panel is given a second of idling before its texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(entries, AppStart.visibleTexts(view(list, "ls_layout_operation_view")));
	}

	@Test
	public void switchingToAGroupNotLoadedYetShowsThatGroup() throws Exception {
		// The group list is loaded before LSActivity starts, so the activity can be opened
		// directly on group 11.
		ContentManager2.getInstance(context).loadGroupList();
		settle();
		Intent scenery = new Intent(context, LSActivity.class).putExtra("com.resource.type", "11");
		LSActivity list = Robolectric.buildActivity(LSActivity.class, scenery).setup().get();
		settle();
		ListView rows = view(list, "ls_listview");
		assertEquals("11", firstType(rows));
		// Group 11 is paged to its end, which gives the end-of-list toast. The toast is then
		// reset, so the null check after the switch proves no new toast appeared.
		scrollToEnd(rows);
		assertEquals("没有更多主题了", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		chooseGroup(list, 3);
		assertEquals("14", firstType(rows));
		assertEquals(4, rows.getCount() - rows.getFooterViewsCount());
		// the new group's first page is not taken for the end of the old one
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hottestPagesToTheEndAndATapOpensThatTheme() throws Exception {
		LSActivity hottest = (LSActivity) child(tab(2));
		ListView rows = view(hottest, "ls_listview");
		// Pages hold 6 themes, and the third page holds the last 2, for 14 in total. Only a
		// further scroll past the end gives the toast and removes the footer.
		assertEquals(6, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		scrollToEnd(rows);
		assertEquals(12, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		scrollToEnd(rows);
		assertEquals(14, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		scrollToEnd(rows);
		assertEquals("没有更多主题了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getFooterViewsCount());
		assertEquals(14, rows.getCount());

		// Back at the top, a tap at five sixths of the width in the first row must open position
		// 2, the third item. The hottest list passes type "-3" to the detail screen.
		rows.setSelection(0);
		tap(rows, rows.getWidth() * 5 / 6, 20);
		Intent intent = started();
		assertEquals("-3", intent.getStringExtra("com.resource.type"));
		assertEquals(2, intent.getIntExtra("com.resource.position", -1));
		assertTrue(AppStart.visibleTexts(detail(intent).getWindow().getDecorView()).contains("秋叶印象"));
	}

	@Test
	public void withoutNetworkTheRetryPanelLoadsOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The real network info is kept so it can be restored. Without it, the newest tab starts
		// no child and shows the "刷新" retry panel.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityGroup newest = tab(3);
		assertNull(child(newest));
		assertTrue(AppStart.visibleTexts(newest.getWindow().getDecorView()).contains("刷新"));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		((View) view(newest, "content_web_refresh")).performClick();
		settle();
		ListView rows = view(child(newest), "ls_listview");
		assertEquals(6, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertFalse(AppStart.visibleTexts(newest.getWindow().getDecorView()).contains("刷新"));
	}
}
