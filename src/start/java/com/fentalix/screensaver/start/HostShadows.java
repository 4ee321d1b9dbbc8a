package com.fentalix.screensaver.start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Host settings (robolectric.properties): Robolectric's own shadows of TabHost, TabSpec, TabActivity
 * and ActivityGroup keep tabs in a list and leave the TabWidget empty, and the framework's
 * LocalActivityManager needs the device's activity thread. The shadows below let the framework's real
 * tab code run, and start embedded activities (tabs, ActivityGroup children) with Robolectric's
 * activity controller, as a device starts them inside their parent. A receiver registered by an
 * activity hears its broadcasts with that activity as the context, as on a device (Robolectric hands it
 * the ContextImpl).
 */
public final class HostShadows {
	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The real TabActivity. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** The real ActivityGroup. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** Embedded activities, each driven through its lifecycle by an ActivityController. */
	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		/**
		 * Insertion order, so dispatchDestroy destroys activities in the order they were started.
		 */
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private String currentId;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = activities.get(id);
			// The same id with an intent differing in action, data, type, class or categories
			// replaces the activity. Differing extras alone do not.
			if (controller != null && !controller.getIntent().filterEquals(intent)) {
				controller.pause().stop().destroy();
				controller = null;
			}
			if (controller == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Created and started only. It is resumed below, and only when the host is
				// resumed.
				controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				activities.put(id, controller);
			}
			// A switch pauses the shown activity and resumes the new one, both only while the host
			// is resumed. On the first call currentId is null and no activity is found.
			if (!id.equals(currentId)) {
				ActivityController<? extends Activity> current = activities.get(currentId);
				if (current != null && resumed)
					current.pause();
				currentId = id;
				if (resumed)
					controller.resume();
			}
			// The caller shows this window's decor view as the embedded content.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		/**
		 * Empty: no state is kept, so embedded activities always start fresh.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			// Set even with no current activity, so the next started one is resumed when it is
			// switched to.
			resumed = true;
			if (getCurrentActivity() != null)
				activities.get(currentId).resume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Only a resumed activity is paused, so a second pause is never sent.
			if (resumed && getCurrentActivity() != null)
				activities.get(currentId).pause();
			resumed = false;
		}

		@Implementation
		protected void dispatchStop() {
			// Only the current activity is stopped.
			if (getCurrentActivity() != null)
				activities.get(currentId).stop();
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : activities.values())
				controller.destroy();
			activities.clear();
			currentId = null;
		}
	}

	/**
	 * Each activity gets its own ContextImpl whose outer context is the activity (surefire's
	 * -Drobolectric.createActivityContexts=true), and a receiver hears its
	 * broadcasts with the context it was registered from (the activity, or the application), as on a device
	 * (Robolectric hands it the sender's context).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class OuterContextReceivers extends ShadowContextImpl {
		/**
		 * Weak keys let a receiver the app has dropped be collected. unregisterReceiver needs the
		 * wrapper, since the wrapper is what was registered.
		 */
		private static final Map<BroadcastReceiver, BroadcastReceiver> delivering = new WeakHashMap<>();

		@RealObject
		private Context contextImpl;

		@Implementation
		protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			// Goes through the flagged form, so both overloads wrap the receiver.
			return registerReceiver(receiver, filter, 0);
		}

		@Implementation
		protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter, int flags) {
			// This is the activity for an activity's ContextImpl, and the application otherwise.
			final Context outer = ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext");
			BroadcastReceiver delivery = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The context passed in by Robolectric is replaced by the one the receiver was
					// registered from.
					receiver.onReceive(outer, intent);
				}
			};
			delivering.put(receiver, delivery);
			return super.registerReceiver(delivery, filter, flags);
		}

		@Implementation
		protected void unregisterReceiver(BroadcastReceiver receiver) {
			BroadcastReceiver delivery = delivering.remove(receiver);
			// A receiver without a wrapper is passed on as it is.
			super.unregisterReceiver(delivery != null ? delivery : receiver);
		}
	}
}
