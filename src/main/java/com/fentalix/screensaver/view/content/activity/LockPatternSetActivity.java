/*
 * Lets the user draw a lock pattern. On confirm, it stores the pattern in PreferenceStore under
 * the key of the setting supplied by BaseSettingActivity, then shows a toast and closes. The
 * pattern view reports to a PatternSetListener built with this activity. The confirm button starts
 * disabled, so onClick runs only after it is enabled. ContentManager2 state is restored in
 * onCreate and saved in onSaveInstanceState.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.view.tools.LockPatternModuleSaver;
import com.fentalix.screensaver.view.tools.PatternListener;
import com.fentalix.settings.layout.BaseSettingActivity;
import com.tendcloud.tenddata.TCAgent;

public class LockPatternSetActivity extends BaseSettingActivity implements View.OnClickListener{

    /**pattern view*/
    LockPatternModuleSaver lockPatternView;
    
    TextView notifyText;
    
    /**confirm button*/
    Button confirmButton;
    
    /**pattern password saved when the confirm button is clicked.*/
    String password;
    
    private Context context;
    
    /** Receives the drawn pattern and updates this activity's state. */
    private PatternListener patternListener = new PatternSetListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the ContentManager2 state written by onSaveInstanceState before the layout and
        // views are set up.
        ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);
        this.context = this;
        
        setContentView(ResourceHelper.getLayoutId(context, "activity_lock_pattern_set"));
        this.lockPatternView = (LockPatternModuleSaver) findViewById(ResourceHelper.getViewId(context, "lock_pattern_set_lock_pattern"));
        this.lockPatternView.setPatternListener(patternListener);
        this.notifyText = (TextView) findViewById(ResourceHelper.getViewId(context, "lock_pattern_set_text_notify"));
        this.confirmButton = (Button)findViewById(ResourceHelper.getViewId(context, "lock_pattern_set_button_confirm"));
        // Confirming is impossible until the button is enabled, which keeps onClick from storing a
        // password that was never set.
        this.confirmButton.setEnabled(false);
        this.confirmButton.setOnClickListener(this);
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
        // ContentManager2 state is written before the framework's own state so onCreate can
        // restore it when the activity is recreated.
        ContentManager2.getInstance(this).saveToBundle(outState);
        super.onSaveInstanceState(outState);
    }

	public void onClick(View v) {
		// The key comes from getSetting(), and the value stored is whatever password holds at the
		// moment the button is pressed; the toast and finish follow the write.
		String key = getSetting().getKey();
		PreferenceStore.getInstance(context).putString(key, this.password);
		Toast.makeText(this, getResources().getString(ResourceHelper.getStringId(context, "toast_password_gridview_set_success")), Toast.LENGTH_SHORT).show();
		finish();
	}

}
