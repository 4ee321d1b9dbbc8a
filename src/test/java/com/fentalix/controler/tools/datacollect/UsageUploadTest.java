package com.fentalix.controler.tools.datacollect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.fentalix.screensaver.AppTest;
import com.fentalix.screensaver.start.AppStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Usage events stored on the device go to the collect server when the user leaves the tabs. */
public class UsageUploadTest extends AppTest {
	/**
	 * Two CRLF-ended lines of four comma-separated fields, which the store reads back as format,
	 * event, category and time.
	 */
	private static final String EVENTS = "%s,start,app,1400000000\r\n%s,open,theme,1400000001\r\n";

	@Test
	public void storedEventsReachTheServerAndLeaveTheStore() throws Exception {
		// Fixes the device id, so every upload carries imei=a1b2.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		File store = leaveTabs(EVENTS, false);
		List<String> events = new ArrayList<String>(server.events());
		// Upload order is not fixed; once sorted, the open event comes before the start event.
		events.sort(null);
		assertEquals("event=open&time=1400000001&imei=a1b2", events.get(0));
		// Only the start event also carries model, os and the app version.
		assertTrue(events.get(1), events.get(1).matches("event=start&time=1400000000&imei=a1b2&model=.+&os=.+&version=1\\.0"));
		assertEquals(2, events.size());
		assertEquals("", TextFiles.readFile(store.getPath()));
	}

	@Test
	public void refusedEventsStayInTheStore() throws Exception {
		// The server still receives both events but refuses them, so the file must come back
		// unchanged.
		server.setAccepting(false);
		File store = leaveTabs(EVENTS, false);
		assertEquals(2, server.events().size());
		assertEquals(EVENTS, TextFiles.readFile(store.getPath()));
	}

	@Test
	public void aStoreDueForUploadGoesWholeAndIsCleared() throws Exception {
		// A store two hours old goes as one file, byte for byte, instead of line by line, and is
		// then deleted.
		File store = leaveTabs(EVENTS, true);
		assertTrue(server.events().isEmpty());
		assertEquals(1, server.files().size());
		assertArrayEquals(EVENTS.getBytes("UTF-8"), server.files().get(0));
		assertFalse(store.exists());
	}

	@Test
	public void storeLinesRestoreAndRoundTrip() throws Exception {
		EventStore store = new EventStore();
		File internal = store.getCacheFile(context);
		File external = new File(Environment.getExternalStorageDirectory(), "love_phone/.DataCollect/" + context.getPackageName() + "/uue.data");
		external.getParentFile().mkdirs();
		// Only the first of these lines has four fields; three events load from them, and only the
		// first keeps its values.
		Files.write(external.toPath(), "%s,open,theme,1\r\n\r\n%s,bad,line\r\n%s,a,b,c,d\r\n".getBytes("UTF-8"));
		// the external copy restores the missing internal one
		ArrayList events = store.loadEvents(context);
		assertTrue(internal.exists());
		assertEquals(3, events.size());
		CollectEvent first = (CollectEvent) events.get(0);
		assertEquals("event=open&time=1", first.toString());
		assertEquals("theme", first.getCategory());
		// a line without exactly four fields keeps the defaults
		for (int i = 1; i < 3; i++) {
			assertEquals("%s", ((CollectEvent) events.get(i)).getFormat());
			assertNull(((CollectEvent) events.get(i)).getEvent());
		}
		// Drops the two default events, index 2 first so that index 1 still names the other one.
		events.remove(2);
		events.remove(1);
		store.saveEvents(context, events);
		// Saving writes the internal file and its external copy alike.
		assertEquals("%s,open,theme,1\r\n", TextFiles.readFile(internal.getPath()));
		assertEquals("%s,open,theme,1\r\n", TextFiles.readFile(external.getPath()));
		// due: older than an hour, not empty; an empty old file is dropped
		assertFalse(store.isCacheValid(context));
		internal.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		assertTrue(store.isCacheValid(context));
		// An empty file that is old enough is not due and is removed instead.
		Files.write(internal.toPath(), new byte[0]);
		internal.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		assertFalse(store.isCacheValid(context));
		assertFalse(internal.exists());
	}

	/** Launch, store the events, leave the tabs (Back, then the activity goes), wait for the uploads. */
	private File leaveTabs(String events, boolean due) throws Exception {
		server.events().clear();
		server.files().clear();
		Activity tabs = AppStart.launch();
		File store = new EventStore().getCacheFile(context);
		store.getParentFile().mkdirs();
		Files.write(store.toPath(), events.getBytes("UTF-8"));
		// Backdating the file by two hours makes the store due.
		if (due)
			store.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Back only finishes the activity; pause, stop and destroy are called here by hand, so
		// leaving the tabs completes before settle waits for the uploads.
		instrumentation.callActivityOnPause(tabs);
		instrumentation.callActivityOnStop(tabs);
		instrumentation.callActivityOnDestroy(tabs);
		settle();
		return store;
	}
}
