/*
 * Shows a numeric password keyboard in submit mode. When a password is submitted, it stores it in
 * PreferenceStore under lock_password, shows a success toast with the password appended, and
 * closes. ContentManager2 state is restored in onCreate and saved in onSaveInstanceState.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.view.tools.PasswordKeyboard;
import com.fentalix.screensaver.view.tools.PasswordListener;
import com.tendcloud.tenddata.TCAgent;

public class PasswordNumberActivity extends Activity implements PasswordListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "password_number_main"));
		// Restores the ContentManager2 state that onSaveInstanceState wrote before the activity
		// was recreated.
		ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);
		PasswordKeyboard keyboard = (PasswordKeyboard)this.findViewById(ResourceHelper.getViewId(this, "password_keyboard_main"));
        keyboard.setPasswordListener(this);
		keyboard.setSubmitMode(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ContentManager2.getInstance(this).saveToBundle(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onComplete(String password) {
		
	}

	@Override
	public void onSubmit(String password) {
		// The value replaces any earlier lock_password, and the toast text is the success string
		// followed directly by the submitted password.
		PreferenceStore.getInstance(this).putString("lock_password", password);
		Toast.makeText(this, getResources().getString(ResourceHelper.getStringId(this, "toast_password_num_set_success")) + password, Toast.LENGTH_SHORT).show();
		finish();
	}

}
