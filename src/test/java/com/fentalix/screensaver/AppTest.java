package com.fentalix.screensaver;

import android.content.Context;

import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.start.AppStart;
import com.fentalix.stubs.server.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: one content server stand-in for the whole run, the server setting pointed
 * at it, and the app's process-wide managers dropped before each test (each test has its own
 * Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server is started on first use and reused by every test, even though each
	 * test gets a new instance.
	 */
	protected static ContentServer server;
	protected Context context;

	@Before
	public void startFresh() throws Exception {
		if (server == null)
			server = AppStart.startServer();
		// Set before every test, so the app always reaches this server whatever an earlier test
		// did.
		System.setProperty("fentalix.server", server.baseUrl());
		// These switches are changed by some tests; resetting them keeps the tests independent.
		server.setAccepting(true);
		server.setApkBroken(false);
		server.setLatestVersion(1);
		context = RuntimeEnvironment.getApplication();
		// The manager is process-wide and would otherwise keep lists tied to the previous test's
		// Application.
		ContentManager2.getInstance(context).release();
	}

	/** Lets the main looper and the app's threads finish their work. */
	protected static void settle() throws InterruptedException {
		AppStart.settle();
	}
}
