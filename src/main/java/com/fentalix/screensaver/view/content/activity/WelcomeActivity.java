package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentalix.screensaver.controler.content.ContentManager2;

/** The launcher: starts loading the built-in and local themes, then opens the tabs. */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading is only started here; the tabs open without waiting for it.
		ContentManager2.getInstance(this).loadInBackground(this);
		Intent intent = new Intent(this, MyTabActivity.class);
		intent.putExtra("com.from.class", "welcome_activity");
		startActivity(intent);
		// Back from the tabs skips this screen.
		finish();
	}
}
