package com.fentalix.screensaver.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a user would, in Robolectric: the content server stand-in runs on 127.0.0.1, the
 * server setting points the app at it, the manifest's launcher activity starts and every activity it
 * starts follows. Prints the texts on the last screen and writes it to target/start-screen.png.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		ContentServer server = startServer();
		try {
			Activity screen = launch();
			for (String text : visibleTexts(screen.getWindow().getDecorView()))
				System.out.println("screen: " + text);
			File png = snapshot(screen, new File("target/start-screen.png"));
			System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
		} finally {
			// In finally, so a failed launch or snapshot does not leave the server running.
			server.stop();
		}
	}

	/** Starts the content server stand-in and points the app's server setting at it. */
	public static ContentServer startServer() throws Exception {
		ContentServer server = ContentServer.start();
		// Set before launch(), so the first activity already sees it.
		System.setProperty("fentalix.server", server.baseUrl());
		return server;
	}

	/** Launches the manifest's LAUNCHER activity and follows the activities it starts; returns the last. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// The explicit component lets the loop below load the activity class.
		Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = null;
		// Ends when an activity starts nothing, or only an intent without a component.
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate and resume, and makes the window visible.
			activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			// Follows the first started intent; null when there is none.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/**
	 * Lets the main looper and the app's worker threads finish what they started: returns once no
	 * thread runs the app's code (idle download workers wait for tasks) and the looper has nothing
	 * due, several checks in a row (at most 30 s).
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// quiet counts consecutive checks with nothing running, and any busy check resets it. Five
		// checks 50 ms apart need about 250 ms of calm. After 30 s it returns without error even
		// if still busy.
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			quiet = appBusy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
		}
		// Runs what was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean appBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// WAITING threads are skipped because idle workers wait there. A sleeping or blocked
			// thread with app frames still counts as busy.
			if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING)
				continue;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith("com.fentalix."))
					return true;
		}
		return false;
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// isShown() is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!view.isShown())
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Lays the activity's window out at 480x800 and draws it into a PNG. */
	public static File snapshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Fixed at 480x800, whatever size the emulated display has.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/ when it does not exist yet.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}
}
