/*
 * Shows screen-saver resources one at a time in a swipeable gallery and lets the user download,
 * preview, try, apply through a pay flow, like, share or delete them, or pick a background from a
 * sliding grid. The list comes from ContentManager2 on every call, chosen by the "com.open.target"
 * extra, and currentPosition indexes into it. Background work reports back through broadcasts that
 * the receiver turns into view updates; it is ignored after onStop through isStopped. The
 * background choice lives in the "bgs_choose_xml" preferences. onCreate reads the extras and binds
 * the views, then shows the list at once or waits for "screensaver_local_loaded".
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.resource.ResourceLoader;
import com.fentalix.controler.tools.share.ShareManager;
import com.fentalix.controler.tools.share.constants.ShareConstants;
import com.fentalix.controler.tools.model.ShareInfo;
import com.fentalix.da.wrapper.PayChecker;
import com.fentalix.da.wrapper.PayInfo;
import com.fentalix.da.wrapper.PayListener;
import com.fentalix.da.wrapper.ShareHelper;
import com.fentalix.da.wrapper.WrapperManager;
import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.BgResource;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.view.content.adapter.GalleryAdapter;
import com.fentalix.screensaver.view.content.adapter.GalleryHolder;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.fentalix.screensaver.view.content.point.PointUnit;
import com.fentalix.screensaver.view.content.util.ClickGuard;
import com.fentalix.screensaver.view.content.view.BGGridView;
import com.fentalix.screensaver.view.content.view.NotifyImageView;
import com.fentalix.screensaver.view.content.view.WaitDialog;
import com.fentalix.screensaver.view.saver.BitmapUtils;
import com.fentalix.screensaver.view.saver.ScreenSaverActivity;
import com.fentalix.view.tools.MessageDialog;
import com.fentalix.view.tools.PanGallery;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;
import com.fentalix.weather.anim.AnimationFactory;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.List;

/**
 * The activity is its own click, gallery-selection and sliding-panel listener, so onClick,
 * onItemSelected and onPanelOpened/onPanelClosed all dispatch on which view or panel fired.
 */
public class SPDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PanelListener {

    /**
     * menuPanel slides the main layout aside to reveal the hidden menu; bgPanel slides the
     * background grid over the detail content.
     */
    private SlidingPanel menuPanel, bgPanel;

    /**
     * Flipped by negation in the panel callbacks rather than set, so it matches the menu panel
     * only while open and close callbacks alternate.
     */
    private boolean isMenuOpen = false;

    /**
     * Flipped like isMenuOpen, but by the bgPanel callbacks; onKeyDown reads it to decide whether
     * Back closes the grid.
     */
    private boolean isBgPanelOpen = false;

    /**
     * Stays true until bgPanel first opens, which triggers the one gridView.loadData() call; until
     * then saveChosenBgId and onResume skip refreshing the grid adapter.
     */
    private boolean isFirstOpen = true;

    private TextView titleText;

    private Button makeScreenButton, browserButton, tryUseButton, downloadButton;

    private NotifyImageView moreButton;

    private ImageView settingButton, bgChangeIcon;

    /**
     * Package-private grid of backgrounds, refreshed by several broadcasts and released in
     * onDestroy.
     */
    BGGridView gridView;
    
    /**
     * Handles every action registered in onCreate; the four resource-download actions are only
     * registered for "network_display", so their branches run only in that mode.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // 避免解绑之后执行的逻辑
            if(isStopped){
                return;
            }
            

            // Each branch compares a literal against the action, so an action not listed in the
            // filter never reaches any branch.
            String action = intent.getAction();
            
            // The share broadcast shares whatever resource the gallery currently points at.
            if ("activity_base_operation_enjoy".equals(action)) {
                // 分享
                new ShareHelper(context).share(getCurrentResource());
            } else if ("screen_resource_broswer_finish".equals(action)) {
                // waitDialog is the one created by the last getChosenBgResource call; it is null
                // if that method never ran.
                if (waitDialog != null)
                    if (waitDialog.isShowing())
                        waitDialog.dismiss();
                // After the merge finishes, the saver screen is opened with tag 1; NEW_TASK is set
                // on the intent built from the receiver's context.
                Intent saverIntent = new Intent();
                saverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                saverIntent.setClass(context, ScreenSaverActivity.class);
                saverIntent.putExtra("screen.saver.tag", 1);
                startActivity(saverIntent);

            } else if ("screen_bg_data_loaded".equals(action)) {
                // Background list and preview broadcasts only redraw the grid; no resource views
                // change.
                gridView.refreshData();
            } else if ("screen_bg_preview_loaded".equals(action)) {
                gridView.refreshPreview();
            } else if ("screen_resource_load_progress".equals(intent.getAction())) {
                // Progress extras are strings: "id" must match the current resource, and "value"
                // is parsed as an int, e.g. "42" shows "42%" and sets the bar to 42 of its max of
                // 100.
                if (intent.getExtras().getString("id").equals(getCurrentResource().getResourceId())) {
                    int progress = Integer.valueOf(intent.getExtras().getString("value"));
                    downloadProgressText.setText(progress + "%");
                    downloadProgress.setProgress(progress);
                }
            } else if ("screen_resource_b_preview_loaded".equals(intent.getAction())) {
                // A big preview has arrived, so the adapter is told to rebind its visible items.
                if (gallery.getAdapter() != null)
                    ((GalleryAdapter) gallery.getAdapter()).notifyDataSetChanged();
            } else if ("screen_resource_zip_loaded".equals(intent.getAction())) {
                // When the current resource's zip arrives, updateResourceViews re-reads its state
                // and swaps the download widgets for the action buttons.
                if (intent.getExtras().getString("id").equals(getCurrentResource().getResourceId())) {
                    updateResourceViews(getCurrentResource());
                }
            } else if ("screen_set_finish".equals(intent.getAction())) {
                // Runs only for the resource on screen. The success toast appears only when
                // sharing is disabled for "software_detail"; otherwise a share starts, with the
                // preview icon and mode 9 if a small preview exists, or without an icon and mode
                // 3.
                if (intent.getExtras().getString("id").equals(getCurrentResource().getResourceId())) {
                    if (waitDialog != null)
                        if (waitDialog.isShowing())
                            waitDialog.dismiss();
                    // 控制是否分享
                    ShareManager shareManager = ShareManager.getInstance(SPDetailActivity.this);
                    if (!shareManager.isShareEnabled("software_detail")) {
                        Toast.makeText(SPDetailActivity.this,
                                getString(ResourceHelper.getStringId(SPDetailActivity.this, "toast_resource_load_success")), Toast.LENGTH_SHORT).show();
                    } else {
                        // Same preview lookup as the share button in onClick, with -1 for both
                        // size arguments.
                        Bitmap screenSmallPreviewBitmap = ContentManager2.getInstance(SPDetailActivity.this).getSmallPreviewBitmap(getCurrentResource(), -1,
                                -1);
                        if (screenSmallPreviewBitmap != null) {
                            ShareInfo shareInfo = null;
                            BitmapDrawable dr = new BitmapDrawable(screenSmallPreviewBitmap);
                            // The share bean is loaded for "software_detail" with the resource
                            // title filled in, then given the preview as its icon.
                            shareInfo = new ResourceLoader(getApplicationContext()).loadBeanFile("software_detail", getCurrentResource().getResourceTitle());
                            shareInfo.setIcon(BitmapUtils.toBitmap(dr));
                            ShareManager.getInstance(SPDetailActivity.this).share(shareInfo, 9);
                        } else {
                            ShareInfo shareInfo = null;
                            shareInfo = new ResourceLoader(getApplicationContext()).loadBeanFile("software_detail", "");
                            ShareManager.getInstance(SPDetailActivity.this).share(shareInfo, 3);
                        }
                    }
                    // "screen_switcher" is set to true after every finished set for the current
                    // resource, whichever share branch ran.
                    PreferenceStore.getInstance(context).putBoolean("screen_switcher", true);
                }
            } else if ("screen_err_bitmap_loaded".equals(intent.getAction())) {
                // A failed preview for the current resource shows a toast and re-evaluates the
                // views, so the screen reflects the resource's state after the failure.
                if (intent.getExtras().getString("id").equals(getCurrentResource().getResourceId())) {
                    Toast.makeText(context, getResources().getString(ResourceHelper.getStringId(context, "toast_net_preview_load_fail")), Toast.LENGTH_SHORT)
                            .show();
                    updateResourceViews(getCurrentResource());
                }
            } else if ("screensaver_local_loaded".equals(intent.getAction())) {
                // Only registered when onCreate found no resources, so this is where the gallery
                // is first built in that case.
                refreshView();
            } else if ("screen_resource_nomore".equals(intent.getAction())) {
                // Only the "-7" value of this broadcast refreshes the grid; other values are
                // ignored.
                if (intent.getExtras().getString("value").equals("-7")) {
                    gridView.refreshData();
                }
            } else if ("screen_err_bg_data_loaded".equals(intent.getAction())) {
                gridView.showError();
            } else if ("screensaver_local_bg_loaded".equals(intent.getAction())) {
                gridView.refreshData();
            } else if ("screen_no_update".equals(intent.getAction())) {
                // "isauto" defaults to true, so the up-to-date toast appears only when the extra
                // is present and false.
                if (!intent.getBooleanExtra("isauto", true))
                    Toast.makeText(context, getResources().getString(ResourceHelper.getStringId(context, "about_update_is_new")), Toast.LENGTH_SHORT).show();
            } else if ("com.fentalix.da.wrapper.use_mode_change".equals(intent.getAction())) {
                // A mode change can flip isTryUseEnabled, so the button visibilities are
                // recomputed.
                updateResourceViews(getCurrentResource());
            } else if (action.equals("screen_has_update")) {
                // The dialog receives the broadcast intent and its "id" extra; the reference is
                // kept in updateDialog.
                updateDialog = new UpdateDialog(this, context, "版本更新", intent.getExtras().getString("id"), "更新", "取消", intent);
                updateDialog.show();
            } else if (action.equals("screen_update_progress")) {
                // Rewrites the percentage on the notification's custom view and re-posts id 0.
                // This needs downloadNotification, which is set only in initNotification.
                downloadNotification.contentView.setTextViewText(ResourceHelper.getViewId(context, "nofification_text_download"),
                        intent.getExtras().getString("value") + "%");
                notificationManager.notify(0, downloadNotification);
            } else if (action.equals("screen_download_end") || action.equals("screen_update_download_err")) {
                // Either ending removes the id 0 progress notification.
                notificationManager.cancel(0);
            } else if (action.equals("screen_resource_deleted")) {
                // In "local_display" the activity finishes when currentPosition equals the new
                // count, e.g. 3 items, viewing index 2, count drops to 2; otherwise the position
                // is re-read from the gallery. Elsewhere it finishes when the viewed item was the
                // last, e.g. 5 items at index 4, or moves to the next one, index 1 to 2.
                if (openTarget.equals("local_display")) {
                    Toast.makeText(getApplicationContext(), "删除锁屏成功!", Toast.LENGTH_SHORT).show();
                    if (getResourceCount() == currentPosition) {
                        finish();
                    } else {
                        currentPosition = gallery.getSelectedItemPosition();
                        ((GalleryAdapter) gallery.getAdapter()).notifyDataSetChanged();
                        updateResourceViews(getCurrentResource());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "删除" + getCurrentResource().getResourceTitle() + "主题锁屏成功!", Toast.LENGTH_SHORT).show();
                    if (getResourceCount() == (currentPosition + 1)) {
                        finish();
                    } else {
                        currentPosition++;
                        gallery.setSelection(currentPosition);
                        updateResourceViews(getCurrentResource());
                    }
                }
            }
        }
    };
    
    
    /**
     * Holds this activity; it is given to WrapperManager in onResume and passed to every pay()
     * call from the make-screen button.
     */
    private PayListener payCallback = new PayResultListener(this);
    
    
    /**
     * When currentPosition points past the list, it binds the wrapper with MissingResourceCallback
     * and finishes. Otherwise it rebuilds the gallery adapter from a fresh list and restores the
     * selection. Opening from "sp_detail_broswer" also starts a merge of the current resource with
     * a null background.
     */
    final void refreshView() {
        CommonResource resource = getCurrentResource();
        if (resource == null) {
            WrapperManager.getInstance(
                getApplicationContext()).bind(getApplicationContext(), new MissingResourceCallback(
                    this));
            finish();
            
        } else {
            // Set before the list check, so the title shows even if the gallery is not rebuilt.
            titleText.setText(getCurrentResource().getResourceTitle());
            if (getResourceList() != null && getResourceList().size() != 0) {
                GalleryAdapter galleryAdapter = new GalleryAdapter(this, 0, getResourceList());
                gallery.setAdapter(galleryAdapter);
                gallery.setSelection(currentPosition);
                // Called only when the list is non-empty, since updateResourceViews reads many
                // fields from getCurrentResource().
                updateResourceViews(getCurrentResource());
            }
            if (getIntent().getExtras() != null) {
                String openClass = getIntent().getExtras().getString("com.open.class");
                if (openClass != null && "sp_detail_broswer".equals(openClass)) {
                    // The merge passes null, not getChosenBgResource(), so no wait dialog is
                    // created on this path.
                    ContentManager2.getInstance(this).mergeResources(getCurrentResource(), null);
                }
            }
        }

    }

    
    /**
     * The download/action state branch reads the passed resource; the price, title, counts and
     * background-change style come from getCurrentResource(), so callers pass the current
     * resource.
     */
    void updateResourceViews(CommonResource resource) {
        // The price row shows only when pay is enabled and hasPaid is false for a PayInfo of type
        // 0 built from the resource's id, points, name and small icon path.
        if (PayChecker.getInstance(SPDetailActivity.this).isPayEnabled()) {
            PayInfo appSign = new PayInfo();
            appSign.id = getCurrentResource().getResourceId();
            appSign.type = 0;
            appSign.point = getCurrentResource().getPayPoint();
            appSign.guidePath = "point/pay_guide";
            // 应用名称
            appSign.name = getCurrentResource().getResourceName();
            // 应用图标
            appSign.iconPath = getCurrentResource().getResourceSmallPath();
            boolean hasPay = PayChecker.getInstance(SPDetailActivity.this).hasPaid(appSign);
            if (!hasPay) {
                pointLayout.setVisibility(View.VISIBLE);
                pointText.setText(getCurrentResource().getPayPoint() + "");
            } else {
                pointLayout.setVisibility(View.GONE);
            }
        } else {
            pointLayout.setVisibility(View.GONE);
        }

        titleText.setText(getCurrentResource().getResourceTitle());

        // Counts above 10000 are shown in whole units of 万 (ten thousand) by integer division,
        // e.g. 25300 gives "2万"; exactly 10000 still prints "10000".
        int downloadCount = getCurrentResource().getDownloadPoint();
        if (downloadCount > 10000) {
            downloadUnitText.setText((downloadCount / 10000) + "万");
        } else {
            downloadUnitText.setText(getCurrentResource().getDownloadPoint() + "");
        }
        // A missing like entry reads as -1. For zero or below the count is derived from downloads:
        // okCount = floor(sqrt(d)) and likeCount = okCount + floor(sqrt(okCount)), e.g. 10000
        // downloads gives 100 + 10 = 110. Once liked, the stored value is shown instead.
        int likeScore = likePrefs.getInt(getCurrentResource().getResourceId(), -1);
        if (likeScore <= 0) {
            likeImage.setImageResource(ResourceHelper.getDrawableId(this, "image_like_off"));
            int okCount = (int) Math.sqrt(getCurrentResource().getDownloadPoint());
            int likeCount = okCount + (int) Math.sqrt(okCount);
            if (likeCount > 10000) {
                likeTimeText.setText((likeCount / 10000) + "万");
            } else {
                likeTimeText.setText(likeCount + "");
            }
        } else {
            likeImage.setImageResource(ResourceHelper.getDrawableId(this, "image_like_on"));
            if (likeScore > 10000) {
                likeTimeText.setText((likeScore / 10000) + "万");
            } else {
                likeTimeText.setText(likeScore + "");
            }
        }

        // getResourceCanUse picks one of three layouts: "downloaded", "downloading", or any other
        // value, which is treated as not yet downloaded.
        if ("downloaded".equals(resource.getResourceCanUse())) {
            String resourceSize = getCurrentResource().getResourceSize();
            // A KB size is cut at its first '.', e.g. "356.72KB" becomes "356KB"; other units are
            // shown unchanged.
            if(resourceSize.endsWith("KB")){
                resourceSize = resourceSize.substring(0,resourceSize.indexOf("."))+"KB";
            }
            
            // The prompt and bar are reset even though they are hidden next, so they start clean
            // if the state later returns to not-downloaded.
            downloadProgressText.setText("点击下载   (" + resourceSize + ")");
            downloadProgress.setProgress(0);
            downloadButton.setVisibility(View.GONE);
            downloadProgressText.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            makeScreenButton.setVisibility(View.VISIBLE);
            browserButton.setVisibility(View.VISIBLE);
            // A change style of -1 means the background cannot be changed; onClick checks the same
            // value before opening the grid.
            if (getCurrentResource().getBgChangeStyle() == -1) {
                bgChangeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_change_cannot"));
                changeBgLayout.setBackgroundResource(ResourceHelper.getDrawableId(this, "image_change_bg_off"));
            } else {
                bgChangeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_change_can"));
                changeBgLayout.setBackgroundResource(ResourceHelper.getDrawableId(this, "image_change_bg_on"));
            }
            // The try-use button appears only for downloaded resources and only while the wrapper
            // enables it.
            if (WrapperManager.getInstance(
                    SPDetailActivity.this).isTryUseEnabled())
                tryUseButton.setVisibility(View.VISIBLE);
            else
                tryUseButton.setVisibility(View.GONE);
        } else if ("downloading".equals(resource.getResourceCanUse())) {
            // While downloading, the actions are hidden and the bar starts at 0 with the
            // downloading text until progress broadcasts move it.
            downloadButton.setVisibility(View.VISIBLE);
            downloadProgressText.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            makeScreenButton.setVisibility(View.GONE);
            browserButton.setVisibility(View.GONE);
            tryUseButton.setVisibility(View.GONE);
            bgChangeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_change_cannot"));
            changeBgLayout.setBackgroundResource(ResourceHelper.getDrawableId(this, "image_change_bg_off"));
            downloadProgress.setProgress(0);
            downloadProgressText.setText("正在下载...");
        } else {
            // The "点击下载" prefix written here is what onClick checks before starting a download, so
            // this text is what allows a download to start.
            String resourceSize = getCurrentResource().getResourceSize();
            if(resourceSize.endsWith("KB")){
                resourceSize = resourceSize.substring(0,resourceSize.indexOf("."))+"KB";
            }
            downloadProgressText.setText("点击下载   (" + resourceSize + ")");
            downloadProgress.setProgress(0);
            downloadButton.setVisibility(View.VISIBLE);
            downloadProgressText.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            makeScreenButton.setVisibility(View.GONE);
            bgChangeIcon.setImageResource(ResourceHelper.getDrawableId(this, "image_change_cannot"));
            changeBgLayout.setBackgroundResource(ResourceHelper.getDrawableId(this, "image_change_bg_off"));
            browserButton.setVisibility(View.GONE);
            tryUseButton.setVisibility(View.GONE);
        }
    }

    
    /**
     * Writes the chosen background id synchronously with commit(). A null id removes the key,
     * since SharedPreferences treats a null string as remove. The grid adapter is refreshed only
     * after the grid has been opened once.
     */
    private void saveChosenBgId(String id) {
        SharedPreferences prefs = getSharedPreferences("bgs_choose_xml", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bgs_choose_id", id);
        editor.commit();
        if (!isFirstOpen && gridView.adapter != null)
            gridView.adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Index into getResourceList(). It starts from the "com.resource.position" extra (default 0)
     * and is changed by gallery selection and deletions.
     */
    protected int currentPosition;// 所浏览位置
    
    /**
     * One of "initially_display", "local_display" or "network_display". It selects the list and
     * which broadcasts and widgets are used, and it must be non-null because it is compared with
     * equals.
     */
    String openTarget;// 内容来源

    /**
     * Read only in "network_display" mode to choose the newest, hottest or a named group list.
     */
    private String resourceType;// 壁纸的类型

    // 当前壁纸详情的来源
    private String fromClass;
    
    

    /**
     * Picks the backing list by open target. For network display, resourceType "-4" selects the
     * newest items, "-3" the hottest, and any other value a named group. An unknown target returns null.
     */
    private List getResourceList() {
        // 返回资源集合
        List list = null;
        // The list is fetched from the ContentManager2 singleton on every call, so callers always
        // see the manager's current contents, for example after a deletion.
        if (openTarget.equals("initially_display"))
            list = ContentManager2.getInstance(this).getAssetResources();
        else if (openTarget.equals("local_display"))
            list = ContentManager2.getInstance(this).getLocalResources();
        else if (openTarget.equals("network_display")) {
            if (resourceType.equals("-4"))
                list = ContentManager2.getInstance(this).getNewestResources();

            else if (resourceType.equals("-3"))
                list = ContentManager2.getInstance(this).getHottestResources();
            
            else
                list = ContentManager2.getInstance(this).getGroupResources(resourceType);
        }
        // Null for an unknown target; callers that check size guard against that first.
        return list;
    }
    

    /**
     * Returns null once currentPosition reaches the count, e.g. with 3 items and position 3;
     * refreshView relies on that to finish.
     */
    final CommonResource getCurrentResource() {
        if (currentPosition >= getResourceCount()) {
            return null;
        }
        return (CommonResource) getResourceList().get(currentPosition);
    }
    

    /**
     * Calls getResourceList() again, so the count reflects the manager's list at the moment of the
     * call.
     */
    final int getResourceCount() {
        return getResourceList().size();
    }

    /**
     * Views bound in onCreate from the main layout or from the message area inside the background
     * panel's hidden view.
     */
    private View mainLayout, messageLayout, pointLayout, likeLayout, changeBgLayout, downLayout;

    /**
     * Set in onStop and cleared in onResume. The receiver stays registered until onDestroy, so
     * this flag is what keeps it from acting in between.
     */
    boolean isStopped=false;

    private ImageView deleteButton, enjoyButton, likeImage;

    private TextView downloadUnitText, pointText, likeTimeText, needPointText;

    /**
     * Its item selection drives currentPosition; it is hidden while the background grid is open.
     */
    PanGallery gallery;

    /**
     * Its text doubles as state: a leading "点击下载" is what lets the download button start a
     * download.
     */
    TextView downloadProgressText;

    /**
     * Its max is set to 100 in onCreate, so progress broadcasts can set percentages directly.
     */
    ProgressBar downloadProgress;

    /**
     * The "like_name" preferences map a resource id to its stored like count.
     */
    private SharedPreferences likePrefs;

    /**
     * Replaced on every getChosenBgResource call and dismissed by the merge-finish and set-finish
     * broadcasts.
     */
    WaitDialog waitDialog;

    /**
     * Holds the last update dialog shown for "screen_has_update".
     */
    MessageDialog updateDialog;

    /**
     * Also creates the wait dialog that later broadcasts dismiss. Resolves the saved background
     * id: "-1" builds a resource for the user's picture, and any other id is looked up by name in the
     * server's backgrounds, or in the local ones only if the server has none. Returns null if nothing
     * matches.
     */
    final BgResource getChosenBgResource() {
        // A new dialog replaces any earlier one each call; it is configured here but not shown.
        waitDialog = new WaitDialog(this);
        waitDialog.setMessages(getString(ResourceHelper.getStringId(this, "dialog_wait_title")), getResources().getString(
                ResourceHelper.getStringId(this, "dialog_setscreensaver")));
        SharedPreferences prefs = getSharedPreferences("bgs_choose_xml", MODE_PRIVATE);
        String chosenId = prefs.getString("bgs_choose_id", null);
        BgResource resource = null;
        // "-1" is written by the crop result in onActivityResult and stands for the user's own
        // cropped picture, used as both the small and big path.
        if (chosenId != null && chosenId.equals("-1")) {
            resource = new BgResource();
            resource.setName("myself");
            resource.setSmallPicturePath(ContentManager2.getInstance(this).getMyselfImagePath());
            resource.setBigPicturePath(ContentManager2.getInstance(this).getMyselfImagePath());
        } else {
            // The server list is searched whenever it is non-empty, even if nothing there matches;
            // the local list is searched only when the server list is empty.
            if (chosenId != null && ContentManager2.getInstance(this).getNetBgResources().size() != 0) {
                for (int i = 0; i < ContentManager2.getInstance(this).getNetBgResources().size(); i++) {
                    // Backgrounds are matched by name, so the stored id is a background's name;
                    // the first match wins.
                    if (chosenId.equals(((BgResource) ContentManager2.getInstance(this).getNetBgResources().get(i)).getName())) {
                        resource = (BgResource) ContentManager2.getInstance(this).getNetBgResources().get(i);
                        break;
                    }
                }
            } else if (chosenId != null && ContentManager2.getInstance(this).getLocalBgResources().size() != 0) {
                for (int i = 0; i < ContentManager2.getInstance(this).getLocalBgResources().size(); i++) {
                    if (chosenId.equals(((BgResource) ContentManager2.getInstance(this).getLocalBgResources().get(i)).getName())) {
                        resource = (BgResource) ContentManager2.getInstance(this).getLocalBgResources().get(i);
                        break;
                    }
                }
            }
        }
        return resource;
    }

    // 加入notification id为0的提示进度条
    Notification downloadNotification;

    /**
     * Obtained in onCreate; initNotification and the update broadcasts use it.
     */
    NotificationManager notificationManager = null;

    /**
     * 应用升级提示
     */
    public void initNotification() {
        // Builds the id 0 update notification with the "layout_notification" view starting at
        // "0%", and FLAG_INSISTENT set. The progress, end and error broadcasts update or cancel
        // this same id.
        downloadNotification = new Notification(ResourceHelper.getDrawableId(SPDetailActivity.this, "icon"), "开始下载", System.currentTimeMillis());
        downloadNotification.flags = Notification.FLAG_INSISTENT;
        downloadNotification.contentView = new RemoteViews(getApplication().getPackageName(), ResourceHelper.getLayoutId(this, "layout_notification"));
        downloadNotification.contentView.setTextViewText(ResourceHelper.getViewId(SPDetailActivity.this, "nofification_text_download"), "0%");

        Intent intentItem = new Intent("");
        // The content intent wraps an intent with an empty action, request code 0 and no flags.
        PendingIntent pendingIntentItem = PendingIntent.getActivity(this, 0, intentItem, 0);
        downloadNotification.contentIntent = pendingIntentItem;

        notificationManager.notify(0, downloadNotification);
    }


    /**
     * A cancelled result or a missing data intent is ignored before the request code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
        // Request 18 returns a picked image that is sent to a 3:5 crop at 300x500. The crop writes
        // to getMyselfImagePath(), the user's own picture, and its result comes back as request 16.
        case 18:
            Uri imageUri = data.getData();

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "false");
            cropIntent.putExtra("aspectX", 3);
            cropIntent.putExtra("aspectY", 5);
            cropIntent.putExtra("noFaceDetection", true);
            cropIntent.putExtra("outputX", 300);
            cropIntent.putExtra("outputY", 500);
            cropIntent.putExtra("return-data", false);
            // The default background directory is created before the crop is started.
            String bgDir = ContentManager2.getInstance(this).getDefaultBgDir();
            File imageDirs = new File(bgDir);
            imageDirs.mkdirs();
            // 裁剪结果保存到指定文件
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(ContentManager2.getInstance(SPDetailActivity.this).getMyselfImagePath())));

            // The crop's result comes back through this method as request 16.
            startActivityForResult(cropIntent, 16);
            break;
        case 16:
            // Records the user's picture as the chosen background, which getChosenBgResource turns
            // into a "myself" resource.
            saveChosenBgId("-1");
            break;
        default:
            break;
        }
        // The parent is called only when the result was not cancelled and carried data, because of
        // the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ClickGuard.isFastClick drops rapid repeat taps before any branch runs. Views are matched by
     * identity, except the more button, which is matched by its resource id.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick())
            return;
        if (view == settingButton) {
            menuPanel.toggle();
        } else if (view == makeScreenButton) {
            // Applying starts the wrapper's pay flow for downloaded resources only; payCallback
            // receives the result. Here the name is the title, not the resource name used in
            // updateResourceViews.
            if (getCurrentResource().getResourceCanUse().equals("downloaded")) {
                String thirdId = getCurrentResource().getResourceId();
                PayInfo appSign = new PayInfo();
                appSign.id = thirdId;
                appSign.type = 0;
                appSign.point = getCurrentResource().getPayPoint();
                appSign.guidePath = "point/pay_guide";
                // 应用名称
                appSign.name = getCurrentResource().getResourceTitle();
                // 应用图标
                appSign.iconPath = getCurrentResource().getResourceSmallPath();
                WrapperManager.getInstance(this).pay(this,
                        appSign, payCallback);
            }
        } else if (view == browserButton) {
            // Preview merges the downloaded resource with the chosen background;
            // getChosenBgResource also creates a fresh waitDialog.
            if (getCurrentResource().getResourceCanUse().equals("downloaded"))
                ContentManager2.getInstance(this).mergeResources(getCurrentResource(), getChosenBgResource());
        } else if (view == tryUseButton) {
            // Try-use merges in the background with no download-state check; the button is only
            // visible for downloaded resources.
            ContentManager2.getInstance(this).mergeResourcesInBackground(getCurrentResource(), getChosenBgResource());
        } else if (view == deleteButton) {
            // Built-in asset resources cannot be deleted; only downloaded ones are passed to
            // deleteResource, and any other state gets the not-downloaded toast.
            if (getCurrentResource().isIsAssets()) {
                Toast.makeText(this, getString(ResourceHelper.getStringId(this, "toast_del_resource_inside")), Toast.LENGTH_LONG).show();
            } else if (getCurrentResource().getResourceCanUse() != null && getCurrentResource().getResourceCanUse().equals("downloaded")) {
                ContentManager2.getInstance(this).deleteResource(getCurrentResource());
            } else
                Toast.makeText(this, getString(ResourceHelper.getStringId(this, "toast_bg_cannt_change_undown")), Toast.LENGTH_LONG).show();

        } else if (view.getId() == ResourceHelper.getViewId(SPDetailActivity.this, "single_button_more_screen")) {
            // From the built-in list the more button opens MyTabActivity on the combined resource
            // tab; from other sources it finishes to return to the caller.
            if (openTarget.equals("initially_display")) {
                Intent intent = new Intent(SPDetailActivity.this, MyTabActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("com.from.class", "sp_detail");
                bundle.putString("com.open.class", "tab_combain_resource");
                intent.putExtras(bundle);
                startActivity(intent);
            } else
                finish();
        } else if (downloadButton == view) {
            // Starts a download only while the prompt text is shown, so taps during "正在下载..." do
            // nothing.
            if (downloadProgressText.getText() != null && downloadProgressText.getText().toString().startsWith("点击下载")) {
                downloadProgressText.setText("正在下载...");
                downloadProgress.setVisibility(View.VISIBLE);
                ContentManager2.getInstance(this).downloadResource(getCurrentResource());
            }
        } else if (enjoyButton == view) {
            // Same share logic as the set-finish broadcast, but this call also passes
            // ShareConstants.DEFAULT_TYPE.
            Bitmap screenSmallPreviewBitmap = ContentManager2.getInstance(this).getSmallPreviewBitmap(getCurrentResource(), -1, -1);
            if (screenSmallPreviewBitmap != null) {
                ShareInfo shareInfo = null;
                BitmapDrawable dr = new BitmapDrawable(screenSmallPreviewBitmap);
                shareInfo = new ResourceLoader(getApplicationContext()).loadBeanFile("software_detail", getCurrentResource().getResourceTitle());
                shareInfo.setIcon(BitmapUtils.toBitmap(dr));
                ShareManager.getInstance(SPDetailActivity.this).share(shareInfo, ShareConstants.DEFAULT_TYPE, 9);
            } else {
                ShareInfo shareInfo = null;
                shareInfo = new ResourceLoader(getApplicationContext()).loadBeanFile("software_detail", "");
                ShareManager.getInstance(SPDetailActivity.this).share(shareInfo, ShareConstants.DEFAULT_TYPE, 3);
            }

        } else if (likeLayout == view) {
            // A resource can be liked once. With no positive score, the derived count plus one is
            // stored, e.g. 400 downloads gives 20 + 4 + 1 = 25. Later taps do nothing.
            int likeScore = likePrefs.getInt(getCurrentResource().getResourceId(), -1);
            if (likeScore <= 0) {

                SharedPreferences.Editor currentEditor = likePrefs.edit();
                int okCount = (int) Math.sqrt(getCurrentResource().getDownloadPoint());
                int likeCount = okCount + (int) Math.sqrt(okCount) + 1;
                currentEditor.putInt(getCurrentResource().getResourceId(), likeCount);
                currentEditor.commit();

                updateResourceViews(getCurrentResource());
            }
        } else if (changeBgLayout == view) {
            // The grid opens only for a downloaded resource whose change style is not -1. The
            // gallery is made visible before toggling, and onPanelOpened hides it again.
            if (getCurrentResource().getResourceCanUse().equals("downloaded")) {
                if (getCurrentResource().getBgChangeStyle() == -1) {
                    Toast.makeText(this, getResources().getString(ResourceHelper.getStringId(SPDetailActivity.this, "toast_bg_cannt_change")),
                            Toast.LENGTH_LONG).show();
                } else {
                    gallery.setVisibility(View.VISIBLE);
                    bgPanel.toggle();
                }
            } else {
                Toast.makeText(this, getResources().getString(ResourceHelper.getStringId(SPDetailActivity.this, "toast_bg_cannt_change_undown")),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The order matters here: manager state is restored before any list is read, the extras are
     * read before views are bound, and the receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "activity_sp_detail"));

        // Restores ContentManager2 state saved in onSaveInstanceState, so getResourceList() sees
        // the same data after recreation.
        ContentManager2.getInstance(this).restoreFromBundle(savedInstanceState);

        // getExtras() is used without a null check, so the launching intent must carry extras,
        // including "com.open.target".
        openTarget = getIntent().getExtras().getString("com.open.target");
        currentPosition = getIntent().getExtras().getInt("com.resource.position", 0);
        resourceType = getIntent().getExtras().getString("com.resource.type");
        fromClass = getIntent().getExtras().getString("com.from.class");

        likePrefs = getSharedPreferences("like_name", MODE_PRIVATE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Clears any background choice left from an earlier visit; isFirstOpen is still true, so
        // no grid refresh runs.
        saveChosenBgId(null);
        IntentFilter filter = new IntentFilter();

        filter.addAction("activity_base_operation_enjoy");
        filter.addAction("screen_bg_preview_loaded");
        filter.addAction("screen_resource_broswer_finish");
        filter.addAction("screen_set_finish");
        filter.addAction("screen_bg_data_loaded");
        filter.addAction("screen_resource_nomore");
        filter.addAction("screen_err_bg_data_loaded");
        filter.addAction("screensaver_local_bg_loaded");
        filter.addAction("screen_no_update");

        filter.addAction("screen_resource_deleted");
        filter.addAction("com.fentalix.da.wrapper.use_mode_change");

        filter.addAction("screen_has_update");
        filter.addAction("screen_update_progress");
        filter.addAction("screen_download_end");
        filter.addAction("screen_update_download_err");

        // The menu panel slides mainLayout to reveal the hidden menu in 300 ms.
        menuPanel = new SlidingPanel();
        mainLayout = findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "sp_detail_layout_main"));
        View menuLayout = findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "sp_detail_layout_hidden_menu"));
        menuPanel.attachViews(mainLayout, menuLayout);
        menuPanel.duration = 300;
        menuPanel.setPanelListener(this);

        bgPanel = new SlidingPanel();
        // The background panel moves this view inside the main layout and reveals gridView.
        View bgPanelHide = mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "content_base_layout_single_hidden_main"));
        gridView = mainLayout.findViewById(ResourceHelper.getViewId(this, "content_base_layout_single_middle_hind"));
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        bgPanel.duration = 300;

        // The grid's waiting spinner stays visible until server backgrounds exist.
        if (ContentManager2.getInstance(this).getNetBgResources() == null
                || ContentManager2.getInstance(this).getNetBgResources().size() == 0) {
            ((ProgressBar) gridView.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "bgs_progress_wait_for_background")))
                    .setVisibility(View.VISIBLE);
        } else {
            ((ProgressBar) gridView.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "bgs_progress_wait_for_background")))
                    .setVisibility(View.GONE);
        }

        // Replaces the full-size params set above: the grid takes nine tenths of the screen width
        // on the right, e.g. 972 of 1080 pixels.
        RelativeLayout.LayoutParams gridViewLayoutParams = new RelativeLayout.LayoutParams((screenWidth * 9) / 10, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gridView.setLayoutParams(gridViewLayoutParams);
        bgPanel.attachViews(bgPanelHide, gridView);
        bgPanel.setPanelListener(this);

        // Used only for the more button in "initially_display" mode.
        Animation animation = AnimationUtils.loadAnimation(this, ResourceHelper.getAnimId(SPDetailActivity.this, "home_btn_anim"));

        browserButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_button_broswer"));
        browserButton.setOnClickListener(this);
        tryUseButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_button_try_use"));
        tryUseButton.setOnClickListener(this);
        messageLayout = bgPanelHide.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "singleview_middle_layout_message"));
        downloadUnitText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_text_download_unit"));
        pointText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_text_point"));
        deleteButton = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_delete"));
        enjoyButton = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_enjoy"));
        likeImage = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_like"));
        likeTimeText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_text_like_time"));

        bgChangeIcon = (ImageView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_arrow_to_right"));
        needPointText = (TextView) messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_text_need_point"));

        // The format's "@" is replaced by the point unit; PointUnit.init must run before getUnit.
        String needPointFormat = getString(ResourceHelper.getStringId(SPDetailActivity.this, "spdetail_need_point"));
        PointUnit.init(SPDetailActivity.this);
        needPointText.setText(needPointFormat.replace("@", PointUnit.getUnit()));
        pointLayout = messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_layout_point"));
        likeLayout = messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_layout_like"));
        changeBgLayout = messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_layout_change_bg"));
        downLayout = messageLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "spdetail_message_layout_down"));

        deleteButton.setOnClickListener(this);
        enjoyButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        changeBgLayout.setOnClickListener(this);

        gallery = (PanGallery) bgPanelHide.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_imageview_show_style"));

        gallery.setCallback(new DetailGalleryCallback(this));

        gallery.setFadingEdgeLength(0);
        // Unselected gallery items are drawn at half opacity, and fading edges are off.
        gallery.setUnselectedAlpha(0.5f);
        gallery.setOnItemSelectedListener(this);
        gallery.setTag(true);

        makeScreenButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_button_make_screen"));
        makeScreenButton.setOnClickListener(this);
        moreButton = (NotifyImageView) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_button_more_screen"));
        moreButton.setOnClickListener(this);

        settingButton = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_imageview_setting"));
        settingButton.setOnClickListener(this);

        titleText = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_textview_titile"));
        downloadButton = (Button) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "single_button_download"));
        downloadButton.setOnClickListener(this);
        downloadProgressText = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "down_process_show_text"));

        downloadProgress = (ProgressBar) mainLayout.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "down_process_bar"));
        // Broadcast percentages map directly onto the bar because its max is 100.
        downloadProgress.setMax(100);

        // Only network resources get the download row and the progress, zip, preview and error
        // broadcasts; other sources also hide the like row.
        if (openTarget.equals("network_display")) {
            filter.addAction("screen_resource_b_preview_loaded");
            filter.addAction("screen_resource_zip_loaded");
            filter.addAction("screen_resource_load_progress");
            filter.addAction("screen_err_bitmap_loaded");

            downLayout.setVisibility(View.VISIBLE);

        } else {
            downLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            if (openTarget.equals("initially_display")) {
                // Built-in mode animates the more button with a 1000 argument and swaps in the
                // "image_more_1" drawable.
                moreButton.playAnimation(animation, 1000);
                moreButton.setImageDrawable(getResources().getDrawable(ResourceHelper.getDrawableId(SPDetailActivity.this, "image_more_1")));
            }
        }

        // With no resources loaded yet, the filter also gains "screensaver_local_loaded", which
        // shows them once they are loaded; otherwise they are shown at once.
        if (getResourceList() == null || getResourceList().size() == 0) {
            // Registered only in this case, so later local-load broadcasts do not rebuild the
            // gallery when it was already shown.
            filter.addAction("screensaver_local_loaded");
        } else {
            // Opening from the welcome screen turns on auto mode, but only when pay is disabled.
            if (fromClass != null && fromClass.equals("welcome_activity")) {
                if(!PayChecker.getInstance(SPDetailActivity.this).isPayEnabled())
                    ContentManager2.getInstance(SPDetailActivity.this).setAutoMode(true);
            }
            refreshView();

        }
        // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may have stopped before registering the receiver, in which case unregister
        // throws IllegalArgumentException, which is ignored here.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        // Leaving the built-in list clears the view-holder cache and uploads collected data.
        if (openTarget.equals("initially_display"))
        {
            ResourceViewHolder.clearCache(this);
            DataCollector.getInstance(SPDetailActivity.this).uploadData();
        }
           

        // Recycles each visible gallery bitmap to free its pixels. Every child's tag must be a
        // GalleryHolder and its drawable a BitmapDrawable, or the casts throw.
        if (gallery != null) {
            GalleryHolder viewTag = null;
            for (int i = 0; i < gallery.getChildCount(); i++) {
                if (gallery.getChildAt(i) != null) {
                    viewTag = (GalleryHolder) gallery.getChildAt(i).getTag();
                    ImageView imageView = viewTag.imageView;
                    if (imageView != null && imageView.getDrawable() != null) {
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                }
            }
            // The grid is released only when gallery is non-null.
            if (gridView != null)
                gridView.release();
        }

    }

    /**
     * Only records the position; the views are refreshed elsewhere, such as in onResume and the
     * broadcasts.
     */
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        currentPosition = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes the background grid, or failing that the menu, and consumes the key.
        // From the welcome screen it also calls handleBack before the default behaviour runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isMenuOpen || isBgPanelOpen) {
                if (isBgPanelOpen) {
                    gallery.setVisibility(View.VISIBLE);
                    bgPanel.toggle();

                } else if (isMenuOpen) {
                    menuPanel.toggle();
                }

                return true;
            } else if (fromClass != null && fromClass.equals("welcome_activity")) {
            	WrapperManager.getInstance(SPDetailActivity.this).handleBack(SPDetailActivity.this,"http://203.0.113.10/shareApk.html?source=weibo");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public void onPanelClosed(SlidingPanel panel) {
        // Closing the grid clears the stored background choice, so getChosenBgResource returns
        // null until a new choice or crop is saved. The grid list is disabled while hidden, and
        // the gallery returns.
        if (panel.equals(menuPanel)) {
            isMenuOpen = !isMenuOpen;
            settingButton.startAnimation(AnimationFactory.getCloseAnimation());

        } else if (panel.equals(bgPanel)) {
            saveChosenBgId(null);
            isBgPanelOpen = !isBgPanelOpen;
            bgChangeIcon.startAnimation(AnimationFactory.getCloseAnimation());
            ((ListView) gridView.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "bgs_pull_refresh_grid_image"))).setEnabled(false);
            gallery.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPanelOpened(SlidingPanel panel) {
        // The first grid opening loads its data once; the gallery is hidden while the grid covers
        // it, and the list is enabled for touch.
        if (panel.equals(menuPanel)) {
            isMenuOpen = !isMenuOpen;
            settingButton.startAnimation(AnimationFactory.getOpenAnimation());
        } else if (panel.equals(bgPanel)) {
            if (isFirstOpen) {
                isFirstOpen = false;
                gridView.loadData();
            }
            gallery.setVisibility(View.GONE);
            isBgPanelOpen = !isBgPanelOpen;
            bgChangeIcon.startAnimation(AnimationFactory.getOpenAnimation());
            ((ListView) gridView.findViewById(ResourceHelper.getViewId(SPDetailActivity.this, "bgs_pull_refresh_grid_image"))).setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session pause, paired with onResume.
        TCAgent.onPause(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opening the options menu toggles the sliding menu panel and returns true.
        menuPanel.toggle();
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    
    @Override
    protected void onResume() {
        // Clears isStopped so broadcasts act again, and refreshes the views only when
        // currentPosition is inside a non-null list.
        super.onResume();
        TCAgent.onResume(this);
        isStopped=false;
        if (getResourceList() != null && getResourceList().size() > currentPosition) {
            updateResourceViews(getCurrentResource());
        }
        // A NullPointerException from setting the listener or resuming leads to a bind with
        // ResumeBindCallback instead.
        try {
            WrapperManager.getInstance(this)
                    .setPayListener(payCallback);
             WrapperManager.getInstance(this).resume();
        } catch (NullPointerException e) {
            WrapperManager.getInstance(this).bind(
                    this, new ResumeBindCallback(this));

        }

        // After the grid has been opened, its adapter is refreshed so it reflects choices saved
        // while away.
        if (!isFirstOpen && gridView.adapter != null) {
            gridView.adapter.notifyDataSetChanged();
        }

    }

    
    @Override
    protected void onStop() {
        super.onStop();
        // The receiver stays registered, so this flag is what stops it from acting until onResume.
        isStopped=true;
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Manager state goes into the bundle before the parent saves its own; onCreate reads it
        // back through restoreFromBundle.
        ContentManager2.getInstance(this).saveToBundle(outState);
        super.onSaveInstanceState(outState);
    }

}
