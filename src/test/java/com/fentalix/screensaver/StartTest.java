package com.fentalix.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
	}
}
