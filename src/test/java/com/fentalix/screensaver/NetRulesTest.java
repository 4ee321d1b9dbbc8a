/*
 * Exercises the network-facing parts against the test server and against loopback ports where
 * nothing listens or nothing answers. The first test checks the finish codes DownloadCenter
 * reports for each url. The second checks how an LSActivity list shows a refused connection, an
 * error path and a timeout. The third checks that ContentManager2's parsed groups, backgrounds and
 * themes match the description file written back after a download. Each test queues its work,
 * calls settle(), and only then asserts.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.parser.ResourceParser;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.content.ContentPaths;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.screensaver.view.content.activity.LSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The rules the lists rest on: DownloadCenter's codes, the server's list errors, the parser's formats. */
public class NetRulesTest extends AppTest {
	/** Records the codes each task's url finished with. */
	static final class Codes implements DownloadListener {
		/**
		 * Keyed by url, and merge appends each new code, so a url reported twice reads "00". That
		 * is why the single "0" expected for the picture queued twice checks that it finished only
		 * once. The concurrent map keeps each merge atomic whichever thread reports.
		 */
		final Map<String, String> codes = new ConcurrentHashMap<String, String>();

		@Override
		public void onStarted(DownloadTask task) {
		}

		@Override
		public void onProgress(DownloadTask task, int percent) {
		}

		@Override
		public void onFinished(int code, DownloadTask task, InputStream result) {
			// For an absent key merge stores the code as is; otherwise String::concat appends it
			// to the codes already held.
			codes.merge(task.url, String.valueOf(code), String::concat);
		}
	}

	/**
	 * Fills in the url and save path (null when the body is not saved to a file) and queues the
	 * task on the shared DownloadCenter. Callers here ignore the returned task.
	 */
	static DownloadTask task(String url, String savePath, Codes listener) {
		DownloadTask task = new DownloadTask();
		task.url = url;
		task.savePath = savePath;
		DownloadCenter.getInstance().addTask(task, listener);
		return task;
	}

	@Test
	public void downloadCenterAnswersItsCodesAndFetchesAFileOnce() throws Exception {
		// Binds a free loopback port only to learn its number, then closes it, so connecting to
		// that port is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/GetClass.xml";
		closed.close();
		// With the apk broken, the update.apk url is expected to finish with code 3 rather than 0.
		server.setApkBroken(true);
		String broken = server.baseUrl() + "/apk/update.apk";
		String picture = server.baseUrl() + "/pic/1001-s.jpg";
		File file = new File(context.getFilesDir(), "p/1001small.jpg");
		Codes listener = new Codes();
		task(refused, null, listener);
		task(broken, null, listener);
		task(picture, file.getPath(), listener);
		// The same url and save path are queued a second time on purpose, to check that it is
		// fetched once.
		task(picture, file.getPath(), listener);
		settle();
		// Map.equals compares entries, so the ConcurrentHashMap can be checked against Map.of:
		// refused ends with 1, broken with 3, and the picture with a single 0.
		assertEquals(Map.of(refused, "1", broken, "3", picture, "0"), listener.codes);
		// Decoding the saved file and reading a width of 60 shows that real image bytes were
		// written to disk.
		assertEquals(60, BitmapFactory.decodeFile(file.getPath()).getWidth());
	}

	@Test
	public void lostNetworkServerErrorOrTimeoutReachTheList() throws Exception {
		int closedPort;
		// The try block closes the socket straight away, so only the port number of a refused
		// address is kept.
		try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			closedPort = closed.getLocalPort();
		}
		// The list screen's server address comes from this system property, and each phase of the
		// test points it somewhere else.
		System.setProperty("fentalix.server", "http://127.0.0.1:" + closedPort);
		LSActivity offline = Robolectric.buildActivity(LSActivity.class,
				new Intent(context, LSActivity.class).putExtra("com.resource.type", "-4")).setup().get();
		settle();
		// With the connection refused, the screen shows its web-closed view.
		assertTrue(NetListsTest.view(offline, "ls_layout_web_closed").isShown());

		// The live server is given an unknown path prefix, so the list request fails with an error
		// response rather than a refused connection.
		System.setProperty("fentalix.server", server.baseUrl() + "/gone");
		Intent newest = new Intent(context, LSActivity.class).putExtra("com.resource.type", "-4");
		ListView rows = NetListsTest.view(Robolectric.buildActivity(LSActivity.class, newest).setup().get(), "ls_listview");
		settle();
		assertEquals("网络异常，加载失败", ShadowToast.getTextOfLatestToast());
		// After the failure the list is left with no footer views.
		assertEquals(0, rows.getFooterViewsCount());

		// This socket stays open but never accepts or answers, so the request hangs until it times
		// out.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("fentalix.server", "http://127.0.0.1:" + silent.getLocalPort());
			Intent hottest = new Intent(context, LSActivity.class).putExtra("com.resource.type", "-3");
			LSActivity list = Robolectric.buildActivity(LSActivity.class, hottest).setup().get();
			View retry = NetListsTest.view(list, "ls_layout_web_closed");
			// Settles up to 15 times, because the timeout may take longer than one settle() call.
			for (int i = 0; i < 15 && !retry.isShown(); i++)
				settle();
			assertTrue(retry.isShown());
			// The property is repointed at the working server before refresh is tapped, so the
			// retry succeeds.
			System.setProperty("fentalix.server", server.baseUrl());
			((View) NetListsTest.view(retry, "content_web_refresh")).performClick();
			settle();
			ListView loaded = NetListsTest.view(list, "ls_listview");
			assertTrue(loaded.isShown());
			// Footer views are subtracted from the adapter count, so only the 6 real rows are
			// counted.
			assertEquals(6, loaded.getAdapter().getCount() - loaded.getFooterViewsCount());
		}
	}

	@Test
	public void parserReadsTheServerListsAndTheDescriptionWrittenBack() throws Exception {
		ContentManager2 manager = ContentManager2.getInstance(context);
		// All three loads are queued before a single settle(), and the getters below read whatever
		// they stored.
		manager.loadGroupList();
		manager.loadGroupWallpaper("13", 1, 18);
		manager.loadBackgroundResources(1, 18, context);
		settle();
		List<ScreenGroup> groups = manager.getScreenGroups();
		assertEquals(4, groups.size());
		assertEquals("14", groups.get(3).getTypeId());
		assertEquals("可爱", groups.get(3).getTypeName());

		List<BgResource> backgrounds = manager.getNetBgResources();
		assertEquals(12, backgrounds.size());
		BgResource background = backgrounds.get(0);
		assertEquals("bg01", background.getName());
		assertEquals(server.baseUrl() + "/pic/bg01-b.jpg", background.getBigPicture());
		// The local big-picture path must be the one ContentPaths derives for this background.
		assertEquals(ContentPaths.getBgFolderImagePath(background, context), background.getBigPicturePath());

		List<CommonResource> themes = manager.getGroupResources("13");
		assertEquals(10, themes.size());
		CommonResource theme = themes.get(4);
		assertEquals("1023", theme.getResourceId());
		assertEquals(server.baseUrl() + "/zip/1023.zip", theme.getResource());
		assertEquals(server.baseUrl() + "/pic/1023-s.jpg", theme.getSmallPicture());
		assertEquals(ContentPaths.getResourceZipPath(theme, context), theme.getResourcePath());
		// Before downloading, the theme's usable state is "undownloaded".
		assertEquals("undownloaded", theme.getResourceCanUse());
		// The ten fields in the order fields() joins them. The same string must come back from the
		// description file written after the download.
		String expected = "森林时光|阿光|theme1023|50|1.0|234.14KB|2014-04-21|6545|13|-1";
		assertEquals(expected, fields(theme));

		manager.downloadResource(theme);
		settle();
		assertEquals("downloaded", theme.getResourceCanUse());
		try (InputStream description = new FileInputStream(ContentPaths.getResourceDescriptionPath(theme, context))) {
			// The resource id is passed in separately and is checked to come back as "1023".
			CommonResource read = ResourceParser.parseDescription(description, "1023");
			assertEquals("1023", read.getResourceId());
			assertEquals(expected, fields(read));
		}
	}

	/**
	 * Joins ten fields with "|", turning the numeric ones into text with String.valueOf. The order
	 * must match the expected strings in the test.
	 */
	static String fields(CommonResource r) {
		return String.join("|", r.getResourceTitle(), r.getResourceAuthor(), r.getResourceName(),
				String.valueOf(r.getPayPoint()), r.getVersion(), r.getResourceSize(), r.getLastOperationTime(),
				String.valueOf(r.getDownloadPoint()), r.getResourceType(), String.valueOf(r.getBgChangeStyle()));
	}
}
