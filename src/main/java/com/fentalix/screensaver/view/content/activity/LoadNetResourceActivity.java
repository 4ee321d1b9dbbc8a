/*
 * Fills one container with either a child list screen or a retry panel. When checkConnection
 * reports an available network, loadContent starts a child activity through the
 * LocalActivityManager under the id "firstview" and adds its window. "-5" selects
 * WebsitePreviewCombain, and "-3" or "-4" selects LSActivity with the type passed on. Without a
 * network it inflates the retry panel and sets needReload. needReload makes onResume run
 * loadContent again, for example after the user returns from the network settings.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fentalix.resources.ResourceHelper;
import com.tendcloud.tenddata.TCAgent;

public class LoadNetResourceActivity extends ActivityGroup
{

    private RelativeLayout container;

    private String resourceType;

    /**
     * True only while the retry panel is shown. onResume reloads only then, so an ordinary resume
     * does not restart the child screen.
     */
    private boolean needReload;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(this, "main_network"));

        container = (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "layout_main"));

        Intent intent = getIntent();
        Bundle extrasBundle = intent.getExtras();
        // loadContent picks the child screen from this value; "-5", "-4" and "-3" each select one.
        resourceType = extrasBundle.getString("com.resource.type");

        loadContent();

    }

    final void loadContent()
    {
        if (checkConnection())
        {
            // Cleared first so the child window replaces whatever was shown before, including the
            // retry panel.
            container.removeAllViews();
            Intent intent = new Intent();

            if ("-5".equals(resourceType))
            {
                intent.setClass(this, WebsitePreviewCombain.class);
            }
            else if ("-4".equals(resourceType)
                    || "-3".equals(resourceType))
            {
                intent.setClass(this, LSActivity.class);
                Bundle extras = new Bundle();
                extras.putString("com.resource.type", resourceType);
                intent.putExtras(extras);
            }

            // The child activity's decor view becomes the container's only content.
            container.addView(getLocalActivityManager().startActivity("firstview", intent)
                    .getDecorView());

            container.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());

            needReload = false;

        }
        else
        {
            // The retry panel replaces any child window; its buttons are wired here because each
            // failed attempt inflates a fresh panel.
            container.removeAllViews();
            View errorView = LayoutInflater.from(this).inflate(
                    ResourceHelper.getLayoutId(this, "layout_web_closed"), null);
            errorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            container.addView(errorView);

            Button settingsBtn = (Button) errorView.findViewById(ResourceHelper.getViewId(this,
                    "content_web_settings"));
            settingsBtn.setOnClickListener(new SettingsClickListener(this));

            Button refreshBtn = (Button) errorView.findViewById(ResourceHelper.getViewId(this,
                    "content_web_refresh"));
            refreshBtn.setOnClickListener(new RefreshClickListener(this));

            needReload = true;
        }
    }

    public boolean checkConnection()
    {
        boolean result = false;
        // Returns false when there is no active network, and otherwise returns the active
        // network's isAvailable result.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null)
        {
            result = info.isAvailable();
        }

        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TCAgent.onResume(this);

        if (needReload)
        {
            loadContent();
        }
    }

    /**
     * Back returns false so the key falls through to the framework. Menu opens the options menu;
     * every other key goes to the framework as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                return false;

            case KeyEvent.KEYCODE_MENU:
                super.openOptionsMenu();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
