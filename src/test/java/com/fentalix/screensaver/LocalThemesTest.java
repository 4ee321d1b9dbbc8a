/*
 * Robolectric tests for the local-themes tab of the tab screen. They launch the app through
 * AppStart and read the tab's GridView through its adapter and laid-out cells. A theme is made to
 * look downloaded by writing description.xml, the zip and the small JPEG under
 * ContentPaths.getCompressDir. Loads and posts run on the main looper, so each step waits with
 * settle() or an idle of the looper before asserting. The ContentManager2 and ContentManager
 * singletons are read back to check the theme lists. The deletion, saved-state and zip tests each
 * check both the visible grid and the files on disk.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fentalix.controler.tools.system.ZipUtils;
import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.content.ContentPaths;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.MyTabActivity;
import com.fentalix.screensaver.view.content.activity.SPDetailActivity;
import com.fentalix.screensaver.view.content.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The 本地 tab: the built-in theme of the assets and the downloaded ones, edit mode, re-creation. */
public class LocalThemesTest extends AppTest {
	@Test
	public void localTabShowsTheBuiltInThemeThenADownloadedOneAndOpensOne() throws Exception {
		// With nothing downloaded, the grid holds only the built-in theme 9001. Launching extracts
		// it from the assets into the compress dir, which is why its big preview exists there.
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		GridView grid = grid(tabs);
		assertEquals(List.of("9001"), ids(grid));
		assertTrue(new File(ContentPaths.getCompressDir(context), "9001/9001big.jpg").exists());
		// started again from the launcher while the tabs show: the grid follows the loader's broadcast
		download("1005");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		settle();
		// The ids are sorted because the test fixes the set of themes, not their order in the
		// grid.
		assertEquals(List.of("1005", "9001"), ids(grid).stream().sorted().toList());
		assertEquals(2, grid.getChildCount());
		// The position is found by id, so the click hits 9001 whichever order the adapter uses.
		// The position doubles as the row id passed to performItemClick.
		int builtIn = ids(grid).indexOf("9001");
		grid.performItemClick(grid.getChildAt(builtIn), builtIn, builtIn);
		// Robolectric only records the started intent, so the detail screen is built from that
		// intent by hand.
		Activity detail = Robolectric.buildActivity(SPDetailActivity.class,
				shadowOf(tabs.getApplication()).getNextStartedActivity()).setup().get();
		// The tab's click marks the detail screen as opened from local themes.
		assertEquals("local_display", detail.getIntent().getStringExtra("com.open.target"));
		assertTrue(AppStart.visibleTexts(detail.getWindow().getDecorView()).contains("靛蓝"));
	}

	@Test
	public void longPressMarksThemesForDeletionAndBackLeavesEditMode() throws Exception {
		File downloaded = download("1005");
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		GridView grid = grid(tabs);
		View cell = grid.getChildAt(ids(grid).indexOf("1005"));
		// DOWN and UP go to the same point, 9 px inside the cell. Two seconds of idling between
		// them passes the long-press timeout, so the gesture counts as a long press and not a tap.
		long time = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cell.getX() + 9, cell.getY() + 9, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, cell.getX() + 9, cell.getY() + 9, 0));
		// Edit mode shows the delete mark on every cell, the built-in one included.
		assertEquals(List.of(View.VISIBLE, View.VISIBLE), marks(grid));
		// the built-in theme is not deleted, as on the detail screen
		deleteMark(grid.getChildAt(ids(grid).indexOf("9001"))).performClick();
		settle();
		assertEquals("内置主题不能删除", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("1005", "9001"), ids(grid).stream().sorted().toList());
		assertTrue(new File(ContentPaths.getCompressDir(context), "9001/9001big.jpg").exists());
		// The cell was captured before any deletion. Its mark still belongs to 1005.
		deleteMark(cell).performClick();
		settle();
		assertEquals(List.of("9001"), ids(grid));
		// Both the zip and description.xml must be gone, not just the grid entry.
		assertFalse(new File(downloaded, "1005.zip").exists() || new File(downloaded, "description.xml").exists());
		// BACK is sent as a DOWN and UP pair. While in edit mode, it only hides the marks on the
		// one remaining cell and does not finish the activity.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of(View.GONE), marks(grid));
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void listsOutliveTheProcessThroughTheSavedStateAndANullBundleChangesNothing() throws Exception {
		MyTabActivity tabs = (MyTabActivity) AppStart.launch();
		ContentManager2 manager = ContentManager2.getInstance(context);
		// The raw list instance is kept so the null calls below can be checked for replacing it.
		ArrayList local = manager.getLocalResources();
		manager.restoreFromBundle(null);
		manager.saveToBundle(null);
		// A null bundle on restore or save must leave the same list object in place.
		assertSame(local, manager.getLocalResources());
		assertEquals(1, local.size());
		Bundle saved = new Bundle();
		// The state is saved as the system does before killing the process.
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(tabs, saved);
		// the process goes: the state lives on only as a parcel
		Parcel parcel = Parcel.obtain();
		// The Bundle is marshalled to bytes before release. What the new activity gets comes only
		// from those bytes, not from live objects.
		saved.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		manager.release();
		parcel = Parcel.obtain();
		// unmarshall leaves the read position at the end, so it is reset to 0 before readBundle.
		// The test class loader resolves any app classes stored in the bundle.
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		// Passing the restored bundle to setup hands it to the new activity as saved instance
		// state.
		MyTabActivity again = Robolectric.buildActivity(MyTabActivity.class, tabs.getIntent()).setup(restored).get();
		assertEquals(List.of("9001"), ids(grid(again)));
		CommonResource theme = (CommonResource) ContentManager2.getInstance(context).getLocalResources().get(0);
		// After the restore, the built-in theme is one object shared by the local and asset lists,
		// not two copies.
		assertSame(theme, ContentManager2.getInstance(context).getAssetResources().get(0));
	}

	@Test
	public void assetZipIsStoredUnderFixedNamesAndThemeZipsLoseTheirFirstFolder() throws Exception {
		// extractAssetZip renames the asset zip's entries. The names array pairs each entry name
		// with its stored file name, so i steps by 2. For example, 9001.jpg is stored as big.jpg,
		// and the bytes must match.
		File dir = new File(context.getCacheDir(), "9001");
		ZipUtils.extractAssetZip(context, dir.getPath() + "/", "assets/9001.zip");
		ZipInputStream asset = new ZipInputStream(context.getAssets().open("9001.zip"));
		String[] names = {"9001.xml", "description.xml", "live.zip", "live.zip", "9001.jpg", "big.jpg"};
		for (int i = 0; i < names.length; i += 2) {
			assertEquals(names[i], asset.getNextEntry().getName());
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(dir, names[i + 1]).toPath()));
		}
		File zip = new File(context.getCacheDir(), "1001.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Each entry's content is its own name, so the bytes read back show which entry a file
		// came from. The entries are: a folder, a file inside it, a path that climbs out with
		// "..", and a top-level file.
		for (String name : new String[] {"1001/", "1001/bg/1.jpg", "1001/../../evil.txt", "top.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
		}
		out.close();
		File route = new File(context.getCacheDir(), "route/.apply");
		// unzip drops the leading "1001/" folder, so "1001/bg/1.jpg" lands at route/bg/1.jpg. Once
		// stripped, "1001/../../evil.txt" would resolve to the cache dir itself, and the assertion
		// requires nothing to be written there.
		ZipUtils.unzip(zip.getPath(), route.getPath(), null);
		assertEquals("1001/bg/1.jpg", new String(Files.readAllBytes(new File(route, "bg/1.jpg").toPath()), "UTF-8"));
		assertTrue(new File(route, "top.txt").exists());
		assertFalse(new File(context.getCacheDir(), "evil.txt").exists() || new File(route, "1001").exists());
	}

	@Test
	public void onlyFoldersWithTheirXmlAndZipAreLocalThemes() throws Exception {
		// Only 2001 is complete. 2002 and 2004 have no zip, 2003 has no description.xml, and
		// 2005.zip is a file, not a folder.
		download("2001");
		File root = new File(ContentPaths.getCompressDir(context));
		write(new File(root, "2002/description.xml"), "<sub/>");
		write(new File(root, "2003/2003.zip"), "zip");
		write(new File(root, "2004/description.xml"), "<sub/>");
		write(new File(root, "2004/2004small.jpg"), "jpg");
		write(new File(root, "2005.zip"), "zip");
		ContentManager2.getInstance(context).loadLocalResources();
		// loadLocalResources delivers its result through the main looper, so the looper is idled
		// before reading the list.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList local = ContentManager2.getInstance(context).getLocalResources();
		assertEquals(1, local.size());
		CommonResource theme = (CommonResource) local.get(0);
		assertEquals("2001", theme.getResourceId());
		// The paths follow from the id: <id>/<id>.zip and <id>/<id>small.jpg, and the theme's
		// state is "downloaded".
		assertEquals(new File(root, "2001/2001.zip").getPath(), theme.getResourcePath());
		assertEquals(new File(root, "2001/2001small.jpg").getPath(), theme.getResourceSmallPath());
		assertEquals("downloaded", theme.getResourceCanUse());
	}

	@Test
	public void notifiersKeepOneInstancePerIdAndEachListHoldsItOnce() {
		// Posts are applied on the main looper. Every post carries id 9001, so all must fold into
		// the first instance posted, builtIn.
		ContentManager lists = ContentManager.getInstance(context);
		CommonResource builtIn = theme("9001", "undownloaded", null);
		CommonResource local = theme("9001", "downloaded", "big.jpg");
		lists.postAsset(builtIn);
		lists.postLocal(local);
		// This later post has a null big path, yet builtIn keeps "big.jpg". A null does not clear
		// a value merged earlier.
		lists.postLocal(theme("9001", "downloaded", null));
		lists.postHottest(local);
		lists.postAsset(local);
		shadowOf(Looper.getMainLooper()).idle();
		for (ArrayList list : List.of(lists.getAssetResources(), lists.getLocalResources(), lists.getHottestResources()))
			assertEquals(List.of(builtIn), list);
		assertEquals("downloaded", builtIn.getResourceCanUse());
		assertEquals("big.jpg", builtIn.getResourceBigPrePath());
	}

	private static CommonResource theme(String id, String state, String bigPath) {
		CommonResource theme = new CommonResource();
		theme.setResourceId(id);
		theme.setResourceCanUse(state);
		theme.setResourceBigPrePath(bigPath);
		return theme;
	}

	/** A theme as a finished download leaves it: description.xml, its zip and its small preview. */
	private File download(String id) throws Exception {
		// The zip's content is plain text; these tests only look for the file. The small preview
		// is a real 6x10 JPEG, so the grid can decode it.
		File dir = new File(ContentPaths.getCompressDir(context), id);
		write(new File(dir, "description.xml"), "<sub><prjocet name=\"主题" + id + "\"/></sub>");
		write(new File(dir, id + ".zip"), "zip");
		try (FileOutputStream jpg = new FileOutputStream(new File(dir, id + "small.jpg"))) {
			Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		}
		return dir;
	}

	private static void write(File file, String text) throws Exception {
		// mkdirs returns false when the folder already exists, and that result is ignored.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private GridView grid(MyTabActivity tabs) {
		// The local tab runs as an embedded activity of the tab host, so its views are found
		// through the LocalActivityManager. The grid id is resolved by name.
		Activity local = tabs.getLocalActivityManager().getCurrentActivity();
		return (GridView) local.findViewById(ResourceHelper.getViewId(local, "pro_gd"));
	}

	private static List<String> ids(GridView grid) {
		List<String> ids = new ArrayList<String>();
		// Ids come from the adapter, so they include items that are not laid out as child views.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((CommonResource) grid.getAdapter().getItem(i)).getResourceId());
		return ids;
	}

	private View deleteMark(View cell) {
		return cell.findViewById(ResourceHelper.getViewId(context, "item_local_delete"));
	}

	private List<Integer> marks(GridView grid) {
		List<Integer> marks = new ArrayList<Integer>();
		// Unlike ids, this reads only laid-out cells. After the deletion, it sees the single
		// remaining cell.
		for (int i = 0; i < grid.getChildCount(); i++)
			marks.add(deleteMark(grid.getChildAt(i)).getVisibility());
		return marks;
	}
}
