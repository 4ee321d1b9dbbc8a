package com.fentalix.screensaver.view.saver;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentalix.controler.tools.system.KeyguardHelper;
import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentPaths;

/**
 * The lock screen: the theme's background full screen; a tap or a swipe unlocks it.
 */
public class ScreenSaverActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar so the background fills the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.getLayoutId(this, "screen_saver"));

		// Tag 1 previews the theme unpacked for browsing, otherwise the applied theme shows.
		String routeDir = getIntent().getIntExtra("screen.saver.tag", 0) == 1
				? ContentPaths.getBrowseRouteDir(this) : ContentPaths.getApplyRouteDir(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageView imageView = (ImageView) findViewById(ResourceHelper.getViewId(this, "screen_saver_image"));
		// The screen size is the target size of the sampled decode.
		imageView.setImageBitmap(KeyguardHelper.decodeSampledBitmap(routeDir + "/bg/1.jpg",
				metrics.widthPixels, metrics.heightPixels));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a tap and a swipe both end with the finger lifting
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Every event is consumed. Returning false on ACTION_DOWN would keep the later ACTION_UP
		// from arriving here.
		return true;
	}
}
