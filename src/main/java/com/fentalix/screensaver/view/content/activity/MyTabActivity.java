/*
 * Hosts the main tabbed screen: one tab of local resources and three of network resources, plus a
 * sliding panel toggled by the setting button and the Menu key. onCreate does several things. It
 * may turn on auto mode in ContentManager2, builds the tabs, picks and highlights the starting tab
 * from the com.open.class extra, and wires the buttons. After that, onTabChanged keeps the
 * highlight in step. A receiver, live from onCreate to onDestroy, handles update checks and
 * download progress. It uses the paused flag to hold back toasts and dialogs while hidden, and
 * notification id 0 for the download. panelOpen, kept by the panel callbacks, decides what Back
 * does.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.da.wrapper.WrapperController;
import com.fentalix.da.wrapper.WrapperSwitch;
import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.fentalix.view.tools.MessageDialog;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;
import com.fentalix.weather.anim.AnimationFactory;
import com.tendcloud.tenddata.TCAgent;

@SuppressWarnings("deprecation")
public class MyTabActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener,
        PanelListener {
    private TabHost tabHost;
    private String fromClass;
    private ImageView iconButton;
    private TextView titleView;
    private ImageView settingButton;
    private SlidingPanel slidingPanel;
    private View operationView;
    private View mainLayout;
    /**
     * Changed only by onPanelOpened and onPanelClosed, so it follows the panel's reported state
     * rather than toggle requests.
     */
    private boolean panelOpen = false;
    /**
     * True between onPause and onResume; while it is set the receiver shows no up-to-date toast
     * and no update dialog.
     */
    boolean paused = false;
    MessageDialog updateDialog;
    /**
     * Created only by initNotification; progress broadcasts are ignored while it is still null.
     */
    Notification downloadNotification;
    NotificationManager notificationManager = null;

    /**
     * The tab name serves as both the TabHost tag and the indicator text, which lets onTabChanged
     * pass the tag straight to setCurrentTabByTag; each indicator starts with the middle
     * background and the unselected text color.
     */
    private void addTab(final String name, Intent intent) {
        TabHost.TabSpec spec = tabHost.newTabSpec(name);
        View view = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "tab_indicator"), null);
        view.setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_middle_bg"));
        TextView textView = (TextView) view.findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
        textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")));
        textView.setText(name);
        spec.setIndicator(view);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceHelper.getLayoutId(this, "activity_tab"));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("screen_no_update");
        filter.addAction("screen_has_update");
        filter.addAction("screen_update_progress");
        filter.addAction("screen_download_end");
        filter.addAction("screen_update_download_err");
        registerReceiver(this.receiver, filter);
        slidingPanel = new SlidingPanel();
        mainLayout = this.findViewById(ResourceHelper.getViewId(this, "tab_main_layout"));
        operationView = this.findViewById(ResourceHelper.getViewId(this, "tab_operation_view"));
        slidingPanel.attachViews(mainLayout, operationView);
        slidingPanel.duration = 300;
        slidingPanel.setPanelListener(this);
        Intent intent = null;
        Bundle b = null;
        fromClass = this.getIntent().getStringExtra("com.from.class");
        tabHost = getTabHost();
        WrapperController instance = WrapperController.getInstance(this);
        // Auto mode is set only on launch from the welcome screen, and then only when the wrapper
        // state equals 3 or the wrapper switch is off; from any other origin auto mode is left
        // unchanged.
        if (instance.getState() == 3 && fromClass != null && fromClass.equals("welcome_activity")) {
            ContentManager2.getInstance(this).setAutoMode(true);
        } else if (fromClass != null && fromClass.equals("welcome_activity") && !WrapperSwitch.getInstance(this).isOn()) {
            ContentManager2.getInstance(this).setAutoMode(true);
        }
        final String title = "本地";
        // Tabs are added in a fixed order, local first and then three network tabs, so the indexes
        // 0 to 3 used below refer to this order; each network tab passes its type string to
        // LoadNetResourceActivity through com.resource.type.
        this.addTab(title, new Intent(this, LocalPreviewActivity.class));
        final String type = "分类";
        intent = new Intent(this, LoadNetResourceActivity.class);
        b = new Bundle();
        b.putString("com.resource.type", "-5");
        intent.putExtras(b);
        this.addTab(type, intent);

        final String type2 = "最热";
        intent = new Intent(this, LoadNetResourceActivity.class);
        b = new Bundle();
        b.putString("com.resource.type", "-3");
        intent.putExtras(b);
        this.addTab(type2, intent);

        final String type3 = "最新";
        intent = new Intent(this, LoadNetResourceActivity.class);
        b = new Bundle();
        b.putString("com.resource.type", "-4");
        intent.putExtras(b);
        this.addTab(type3, intent);

        // The first and last indicators replace the middle background set in addTab; with four
        // tabs these are indexes 0 and 3.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_first_bg"));
        tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1)
                .setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_lastest_bg"));
        // The tab listener is attached only at the end of onCreate, so setCurrentTab here never
        // reaches onTabChanged and each branch colors its chosen indicator by hand. For example
        // tab_hot_resource selects and highlights index 2, while an unknown value or no extras
        // keeps tab 0 current and highlights it.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if ("tab_combain_resource".equals(extras.getString("com.open.class"))) {
                tabHost.setCurrentTab(1);
                TextView textView = (TextView) tabHost.getTabWidget().getChildAt(1)
                        .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
            } else if ("tab_local_resource".equals(extras.getString("com.open.class"))) {
                TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0)
                        .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
                tabHost.setCurrentTab(0);
            } else if ("tab_new_resource".equals(extras.getString("com.open.class"))) {
                TextView textView = (TextView) tabHost.getTabWidget().getChildAt(3)
                        .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
                tabHost.setCurrentTab(3);
            } else if ("tab_hot_resource".equals(extras.getString("com.open.class"))) {
                TextView textView = (TextView) tabHost.getTabWidget().getChildAt(2)
                        .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
                tabHost.setCurrentTab(2);
            } else {
                TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0)
                        .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
            }
        } else {
            TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0)
                    .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
            textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
        }

        this.iconButton = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(this, "icon_button"));
        iconButton.setOnClickListener(this);
        settingButton = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(this, "tab_top_icon_setting"));
        settingButton.setOnClickListener(this);
        this.titleView = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(this, "tab_top_project_title"));
        titleView.setOnClickListener(this);
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Posts the download notification under id 0, the same id that progress updates re-post and
     * that the end and error broadcasts cancel; its text starts at 0%.
     */
    public void initNotification() {
        downloadNotification = new Notification(ResourceHelper.getDrawableId(this, "icon"), "开始下载", System.currentTimeMillis());
        downloadNotification.flags = Notification.FLAG_INSISTENT;
        // 设置通知栏显示内容
        downloadNotification.contentView = new RemoteViews(getApplication().getPackageName(), ResourceHelper.getLayoutId(this,
                "layout_notification"));
        downloadNotification.contentView.setTextViewText(ResourceHelper.getViewId(this, "nofification_text_download"), "0%");
        // 设置通知栏点击跳转
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(""), 0);
        downloadNotification.contentIntent = contentIntent;
        notificationManager.notify(0, downloadNotification);
    }

    /**
     * Preparing the options menu toggles the panel instead of adding items to the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        slidingPanel.toggle();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the panel. Back first closes an open panel; with it closed, a launch from
        // the welcome screen shows the wrapper's exit prompt instead of finishing, and any other
        // launch finishes. Both keys are consumed, and all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                slidingPanel.toggle();
                break;
            case KeyEvent.KEYCODE_BACK:
                if (panelOpen) {
                    slidingPanel.toggle();
                } else {
                    if (fromClass != null && fromClass.equals("welcome_activity")) {
                        WrapperController instance = WrapperController.getInstance(this);
                        instance.showExit(this, "http://203.0.113.10/shareApk.html?source=weibo");
                    } else {
                        this.finish();
                    }
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
        // The ResourceViewHolder cache is cleared only when this screen was launched from the
        // welcome screen, while collected data is uploaded on every destroy.
        if (fromClass != null && fromClass.equals("welcome_activity")) {
            ResourceViewHolder.clearCache(this);
        }
        DataCollector.getInstance(this).uploadData();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("screen_no_update")) {
                // The isauto extra defaults to true, so the up-to-date toast appears only when the
                // sender sets isauto to false and the activity is not paused.
                if (!paused && !intent.getBooleanExtra("isauto", true)) {
                    Toast.makeText(context, getResources().getString(ResourceHelper.getStringId(context, "about_update_is_new")),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("screen_has_update")) {
                // A dialog needs extras holding a non-null id, which is passed to it along with
                // the whole intent; each new dialog replaces the one held in updateDialog.
                if (!paused && intent.getExtras() != null) {
                    if (intent.getExtras().getString("id") != null) {
                        updateDialog = new UpdateDialog(this, context, "版本更新", intent.getExtras().getString(
                                "id"), "更新", "取消", intent);
                        updateDialog.show();
                    }
                }
            } else if ("screen_update_progress".equals(action)) {
                // The value extra is shown with a percent sign, for example value 42 becomes 42%,
                // and re-posting id 0 updates the existing notification instead of adding a second
                // one.
                if (intent.getExtras() != null && downloadNotification != null) {
                    downloadNotification.contentView.setTextViewText(
                            ResourceHelper.getViewId(context, "nofification_text_download"),
                            intent.getExtras().getString("value") + "%");
                    notificationManager.notify(0, downloadNotification);
                }
            } else if ("screen_download_end".equals(action)) {
                // Both the end and the error broadcast cancel id 0, removing the download
                // notification whether or not it was shown.
                notificationManager.cancel(0);
            } else if ("screen_update_download_err".equals(action)) {
                notificationManager.cancel(0);
            }
        }
    };

    /**
     * Recolors every indicator after a change: the current tab gets color_text_2 and every other
     * tab color_text_1, the same pair onCreate uses for the starting tab.
     */
    public void onTabChanged(String tabId) {
        tabHost.setCurrentTabByTag(tabId);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
            if (tabHost.getCurrentTab() == i) {
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
            } else {
                textView.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")));
            }
        }
    }

    /**
     * The icon and the title both open AboutProject, and the setting button toggles the panel just
     * as the Menu key does.
     */
    public void onClick(View v) {
        if (v == iconButton || v == titleView) {
            Intent intent = new Intent();
            intent.setClass(this, AboutProject.class);
            this.startActivity(intent);
        } else if (v == settingButton) {
            slidingPanel.toggle();
        }
    }

    /**
     * The panel callbacks keep panelOpen current for Back handling and play the matching animation
     * on the setting button.
     */
    public void onPanelClosed(SlidingPanel panel) {
        panelOpen = false;
        settingButton.startAnimation(AnimationFactory.getCloseAnimation());
    }

    public void onPanelOpened(SlidingPanel panel) {
        panelOpen = true;
        settingButton.startAnimation(AnimationFactory.getOpenAnimation());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // ContentManager2 state is written before the framework's own state so onCreate can
        // restore it after recreation.
        ContentManager2.getInstance(this).saveToBundle(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        paused = false;
    }
}
