package com.fentalix.screensaver.start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host settings (robolectric.properties): Robolectric's own shadows of TabHost, TabSpec, TabActivity
 * and ActivityGroup keep tabs in a list and leave the TabWidget empty, and the framework's
 * LocalActivityManager needs the device's activity thread. The shadows below let the framework's real
 * tab code run, and start embedded activities (tabs, ActivityGroup children) with Robolectric's
 * activity controller, as a device starts them inside their parent.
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
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private String currentId;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = activities.get(id);
			if (controller != null && !controller.getIntent().filterEquals(intent)) {
				controller.pause().stop().destroy();
				controller = null;
			}
			if (controller == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				activities.put(id, controller);
			}
			if (!id.equals(currentId)) {
				ActivityController<? extends Activity> current = activities.get(currentId);
				if (current != null && resumed)
					current.pause();
				currentId = id;
				if (resumed)
					controller.resume();
			}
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

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (getCurrentActivity() != null)
				activities.get(currentId).resume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (resumed && getCurrentActivity() != null)
				activities.get(currentId).pause();
			resumed = false;
		}

		@Implementation
		protected void dispatchStop() {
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
}
