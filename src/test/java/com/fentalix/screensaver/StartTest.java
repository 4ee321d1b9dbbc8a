/*
 * Launches the app and checks that it ends on MyTabActivity with four tab titles in order. It also
 * checks that a volume key is left unconsumed both by the tab activity and by the activity of the
 * third tab, after switching to it and settling.
 */
package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TabWidget;

import com.fentalix.screensaver.start.AppStart;
import com.fentalix.screensaver.view.content.activity.MyTabActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {
	@Test
	public void launcherEndsOnTheFourTabs() throws Exception {
		Activity screen = AppStart.launch();
		assertTrue(screen instanceof MyTabActivity);
		TabWidget tabs = ((MyTabActivity) screen).getTabHost().getTabWidget();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.addAll(AppStart.visibleTexts(tabs.getChildTabViewAt(i)));
		assertEquals(List.of("本地", "分类", "最热", "最新"), titles);
		// a key the tabs and their lists have no use for, such as volume, is left to the system
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		((MyTabActivity) screen).getTabHost().setCurrentTab(2);
		settle();
		assertFalse(((MyTabActivity) screen).getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}
}
