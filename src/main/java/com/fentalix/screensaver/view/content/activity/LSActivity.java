/*
 * Shows a paged list of network resources, three per row, and loads more pages as the user
 * scrolls. onCreate picks the list by resource type, binds a PreviewRowAdapter over
 * ContentManager2's list and registers a receiver. loadPage asks ContentManager2 for a page of 18
 * and records the list size first. The receiver later compares that size with the grown list and
 * either redraws or stops paging. The page, itemCount and loadingMore fields are shared by the
 * scroll listener, loadPage and the receiver, so page is changed before each request and
 * loadingMore is settled when the matching broadcast arrives. Row taps become item indices from
 * the x position saved in onTouch.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.view.content.adapter.PreviewRowHolder;
import com.fentalix.screensaver.view.content.adapter.PreviewRowAdapter;
import com.fentalix.screensaver.view.content.adapter.TypeAdapter;
import com.fentalix.screensaver.view.content.view.ToastHelper;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;
import com.fentalix.weather.anim.AnimationFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * Shows one resource list in rows of three items, filled from ContentManager2 18 items per page.
 * Type "-3" reads the hottest list and "-4" the newest list; any other value names a group and
 * enables the title bar, type popup and sliding panel.
 */
public class LSActivity extends Activity implements OnClickListener, OnTouchListener, OnScrollListener, OnItemClickListener,
        PanelListener
{
    /**
     * Clicking this toggles the sliding panel; the panel callbacks play its open and close
     * animations.
     */
    private ImageView arrowImage;

    /**
     * Read from the launch extras and replaced by a resource_type_change broadcast. It is matched
     * against each broadcast's "value" extra, so broadcasts about other lists are ignored.
     */
    String resourceType;

    ToastHelper toastHelper;

    /**
     * Each row holds three previews, and the footer view serves as the load-more indicator.
     */
    protected ListView listView;

    /**
     * Removed when a request brings nothing new or fails, and added back by the scroll listener
     * before the next request.
     */
    View footerView;

    PopupWindow typePopup;

    /**
     * Visible until the first page arrives; a matching loaded broadcast hides it, and onCreate
     * hides it at once when items are already cached.
     */
    ProgressBar progressBar;

    PreviewRowAdapter adapter = null;

    /**
     * True while a page request is pending, which stops onScrollStateChanged from sending another.
     * It stays true once the end of the list is reached, so further scrolling requests nothing.
     */
    protected boolean loadingMore = false;

    /**
     * 1-based number of the page last requested, 18 items per page. It is raised before a request
     * and lowered again when that request adds nothing or fails.
     */
    int page = 1;

    /**
     * List size taken just before a request. The loaded broadcast compares it with the current
     * size: 36 before and 36 after means the request added nothing, while 36 before and 54 after
     * means a page arrived.
     */
    int itemCount = 0;

    /**
     * Holds the header, list and spinner. It is set to GONE when the retry panel replaces it, and
     * onResume reads that state as the signal to reload.
     */
    View mainLayout;

    View webClosedView;

    private Button settingsBtn;

    private Button refreshBtn;

    private SlidingPanel slidingPanel;

    private View operationView;

    /**
     * Kept in step by onPanelOpened and onPanelClosed; while true, Back closes the panel instead
     * of finishing.
     */
    private boolean panelOpened = false;

    /**
     * Saved by onTouch before the list fires the item click, and used to find the tapped column.
     */
    private int touchX;

    /**
     * Registered in onCreate without a handler, so onReceive runs on the main thread and may touch
     * views directly; unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();

            // These three notifications only redraw, whatever list they concern, so previews and
            // downloads that finish later show up in place. "screen_resource_loaded" also matches
            // a branch further down the else-if chain, so for that action both blocks run.
            if (action.equals("screen_resource_loaded"))
            {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            if (action.equals("screen_s_preview_loaded"))
            {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            if (action.equals("screen_resource_zip_loaded"))
            {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            if (action.equals("screen_new _resource_loaded"))
            {
                // Only the list this screen shows reacts; broadcasts for other lists carry a
                // different "value".
                if (intent.getExtras().getString("value").equals(resourceType))
                {
                    loadingMore = false;
                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    // An unchanged size means the request added nothing. The footer goes,
                    // loadingMore stays true so scrolling stops asking, and page steps back to the
                    // last page that loaded.
                    if (itemCount == getResourceList().size())
                    {
                        if (listView != null && footerView != null)
                        {
                            listView.removeFooterView(footerView);
                        }

                        loadingMore = true;
                        toastHelper.showToast(
                                LSActivity.this,
                                getResources().getString(
                                        ResourceHelper.getStringId(LSActivity.this,
                                                "toast_resource_hasnot_resource")));

                        page--;
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                        loadingMore = false;
                    }

                }

            }
            else if (action.equals("screen_hot _resource_loaded"))
            {
                // Same end-of-list test as the newest branch, applied to the hottest list.
                if (intent.getExtras().getString("value").equals(resourceType))
                {
                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    if (itemCount == getResourceList().size())
                    {
                        if (listView != null && footerView != null)
                        {
                            listView.removeFooterView(footerView);
                        }

                        loadingMore = true;
                        toastHelper.showToast(
                                LSActivity.this,
                                getResources().getString(
                                        ResourceHelper.getStringId(LSActivity.this,
                                                "toast_resource_hasnot_resource")));

                        page--;
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                        loadingMore = false;
                    }

                }

            }
            else if (action.equals("screen_resource_loaded"))
            {
                if (intent.getExtras().getString("value").equals(resourceType))
                {

                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    // For group lists the footer stays attached at the end; the toast, the
                    // loadingMore lock and the page rollback match the branches above.
                    if (itemCount == getResourceList().size())
                    {
                        loadingMore = true;
                        toastHelper.showToast(
                                LSActivity.this,
                                getResources().getString(
                                        ResourceHelper.getStringId(LSActivity.this,
                                                "toast_resource_hasnot_resource")));
                        page--;

                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                        loadingMore = false;
                    }
                }

            }
            else if (action.equals("screen_resource_deleted"))
            {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if (action.equals("screen_err_hot_resource_loaded") || action.equals("screen_err_new_resource_loaded"))
            {
                // After a failed hottest or newest request, page is rolled back and loadingMore
                // cleared, so the next scroll to the bottom asks for the same page again. The
                // footer removal sits in a try so an exception there is only logged.
                toastHelper.showToast(
                        context,
                        getResources().getString(
                                ResourceHelper.getStringId(context, "toast_resource_load_err_net")));
                page--;
                loadingMore = false;
                try
                {
                    listView.removeFooterView(footerView);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else if ("screen_resource_nomore".equals(action))
            {
                // An end of data reported directly removes the footer and shows the toast; page
                // and loadingMore are not changed here.
                if (intent.getExtras().getString("value").equals(resourceType))
                {
                    try
                    {
                        toastHelper.showToast(
                                context,
                                getResources().getString(
                                        ResourceHelper.getStringId(context,
                                                "toast_resource_hasnot_resource")));

                        listView.removeFooterView(footerView);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            else if ("resource_type_change".equals(action))
            {
                String typeId = intent.getExtras().getString("key_id");
                String typeName = intent.getExtras().getString("key_name");

                // Choosing the type already shown changes nothing, and the popup is not dismissed
                // in that case.
                if (!resourceType.equals(typeId))
                {
                    resourceType = typeId;

                    // 标题
                    TextView textTitle = (TextView) mainLayout
                            .findViewById(ResourceHelper.getViewId(context, "ls_text_title"));
                    textTitle.setText(typeName);

                    // 清掉列表
                    try
                    {
                        listView.removeFooterView(footerView);
                    }
                    catch (Exception e)
                    {
                    }

                    try
                    {
                        listView.removeAllViews();
                    }
                    catch (Exception e)
                    {
                    }

                    // Page count of what is already cached. 36 items give 35/18+1 = 2, and 37 give
                    // 3. An empty list gives -1/18+1 = 1, because Java integer division truncates
                    // toward zero.
                    page = (getResourceList().size() - 1) / 18 + 1;
                    // the loaded broadcast compares with this group's size, not the last group's
                    itemCount = getResourceList().size();

                    // An empty but non-null group is fetched from the network and filled in by a
                    // loaded broadcast. The new adapter wraps its live list and is bound at once.
                    // The footer is added before setAdapter so that it appears in the list.
                    if (ContentManager2.getInstance(context).getGroupResources(resourceType) != null
                            && ContentManager2.getInstance(context)
                                    .getGroupResources(resourceType).size() == 0)
                    {
                        ContentManager2.getInstance(context).loadGroupWallpaper(resourceType, page,
                                18);
                    }
                    adapter = new PreviewRowAdapter(context, ContentManager2.getInstance(
                            context).getGroupResources(resourceType));
                    listView.addFooterView(footerView);
                    listView.setAdapter(adapter);

                    loadingMore = false;
                    typePopup.dismiss();

                }

            }
            else if ("service_time_out".equals(action) || "no_net".equals(action))
            {
                String sName = intent.getStringExtra("value");
                // The broadcast acts only when it carries a "value" extra. A failure while paging
                // leaves the loaded items on screen.
                if (null != sName)
                {
                    // nothing shown yet: the retry panel (the adapter is bound in onCreate)
                    if (null == adapter || adapter.isEmpty())
                    {
                        webClosedView.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /**
     * Looked up again on every call, so the receiver and onItemClick see the new group after a
     * type change instead of the list read in onCreate.
     */
    final List getResourceList()
    {
        return resourceType.equals("-3") ? ContentManager2.getInstance(this)
                .getHottestResources() : resourceType.equals("-4") ? ContentManager2.getInstance(this)
                .getNewestResources() : ContentManager2.getInstance(this).getGroupResources(resourceType);
    }

    // Rotates the type indicator and shows the type list below the title bar
    static void showTypePopup(LSActivity activity, View anchor)
    {
        // The isShowing check stops a second tap from restarting the rotation while the popup is
        // open.
        if (!activity.typePopup.isShowing())
        {
            View typeIndicator = activity.mainLayout.findViewById(ResourceHelper.getViewId(activity,
                    "ls_resource_type"));
            RotateAnimation animation = new RotateAnimation(0.0F, 90.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(400L);
            // fillAfter holds the indicator at 90 degrees after the 400 ms rotation, until another
            // animation replaces it.
            animation.setFillAfter(true);
            typeIndicator.startAnimation(animation);
            // Placed 60dp below the top of the window and centred horizontally, which puts it
            // under the title bar.
            activity.typePopup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    activity.dpToPx(60.0F));
        }
    }

    /**
     * Saves the current size in itemCount and then requests page `page` of 18 from the matching
     * source. The result comes back later as a broadcast, not as a return value. Callers set page
     * first: the scroll listener raises it, while refresh and onResume reuse it.
     */
    private void loadPage()
    {
        if (resourceType.equals("-3"))
        {
            itemCount = ContentManager2.getInstance(this).getHottestResources().size();
            ContentManager2.getInstance(this).loadHotResources(page,
                    18);

        }
        else if (resourceType.equals("-4"))
        {
            itemCount = ContentManager2.getInstance(this).getNewestResources().size();
            ContentManager2.getInstance(this)
                    .loadNewResources(page, 18);
        }
        else
        {
            itemCount = ContentManager2.getInstance(this).getGroupResources(resourceType).size();
            ContentManager2.getInstance(this).loadGroupWallpaper(resourceType, page,
                    18);
        }
    }

    public int dpToPx(float dp)
    {
        float density = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 60dp at density 2.0 gives 120.5, which the cast truncates
        // to 120.
        return (int) (dp * density + 0.5F);
    }

    @Override
    public void onClick(View v)
    {

        if (v == arrowImage)
        {
            slidingPanel.toggle();
        }
        else if (settingsBtn == v)
        {
            // Both buttons bring the main layout back before acting; refresh retries the current
            // page through loadPage.
            webClosedView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
        }
        else if (refreshBtn == v)
        {
            webClosedView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            loadPage();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Layouts and views are found by name through ResourceHelper.
        setContentView(ResourceHelper.getLayoutId(this, "activity_ls"));

        mainLayout = findViewById(ResourceHelper.getViewId(this, "ls_layout_main"));
        webClosedView = findViewById(ResourceHelper.getViewId(this, "ls_layout_web_closed"));
        settingsBtn = (Button) webClosedView.findViewById(ResourceHelper.getViewId(this,
                "content_web_settings"));
        settingsBtn.setOnClickListener(this);

        refreshBtn = (Button) webClosedView.findViewById(ResourceHelper.getViewId(this,
                "content_web_refresh"));
        refreshBtn.setOnClickListener(this);
        // The retry panel starts hidden; only the timeout and no-network broadcasts show it.
        webClosedView.setVisibility(View.GONE);

        operationView = findViewById(ResourceHelper.getViewId(this, "ls_layout_operation_view"));
        slidingPanel = new SlidingPanel();
        slidingPanel.attachViews(mainLayout, operationView);
        slidingPanel.duration = 300;
        // The activity is the panel's listener, which keeps panelOpened and the arrow animation in
        // step with the panel.
        slidingPanel.setPanelListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Everything after this line compares against this value, so the "com.resource.type" extra
        // has to be present.
        resourceType = bundle.getString("com.resource.type");
        progressBar = (ProgressBar) mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_progress"));
        arrowImage = (ImageView) mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_image_arrow"));
        arrowImage.setOnClickListener(this);
        listView = (ListView) mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_listview"));
        listView.setPadding(10, 0, 10, 10);

        IntentFilter filter = new IntentFilter();

        // Hottest and newest lists hide the header, so no typePopup is created for them. Any code
        // that touches typePopup must only run for group types.
        if (resourceType.equals("-4")
                || resourceType.equals("-3"))
        {
            View tempView = mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_layout_header"));
            tempView.setVisibility(View.GONE);
        }
        else
        {
            filter.addAction("resource_type_change");

            // The cast relies on the list sitting inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
                    .getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            // 标题
            TextView textTitle = (TextView) mainLayout.findViewById(ResourceHelper.getViewId(this,
                    "ls_text_title"));
            textTitle.setText(getIntent().getExtras().getString("com.resource.name"));

            View leftView = mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_image_back"));
            leftView.setOnClickListener(new BackClickListener(this));

            View typeView = mainLayout.findViewById(ResourceHelper.getViewId(this, "ls_mian_layout_title"));
            typeView.setOnClickListener(new TitleClickListener(this));

            // 资源类型Popup窗口
            View view = LayoutInflater.from(this).inflate(
                    ResourceHelper.getLayoutId(this, "layout_resource_type"), null);
            view.setBackgroundResource(ResourceHelper.getDrawableId(this, "view_7_bg"));
            List types = ContentManager2.getInstance(this).getScreenGroups();
            ListView list = (ListView) view.findViewById(ResourceHelper.getViewId(this,
                    "resource_type_list"));

            TypeAdapter adp = new TypeAdapter(this, 0, types);
            list.setAdapter(adp);
            typePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            typePopup.setOnDismissListener(new DismissListener(this));
            // The background drawable, outside touch and focus together let a tap outside the
            // popup, or Back, dismiss it.
            typePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            typePopup.setOutsideTouchable(true);
            typePopup.setFocusable(true);

        }

        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);

        // The footer is added before any setAdapter call. It stays invisible until a loaded
        // broadcast makes it visible.
        footerView = LayoutInflater.from(this).inflate(
                ResourceHelper.getLayoutId(this, "layout_footerview"), null);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(this);

        toastHelper = new ToastHelper();

        // Every type listens for the generic load, delete, end-of-list and network-failure
        // actions. Only the hottest or newest list adds its own loaded and error actions, and only
        // groups get resource_type_change.
        filter.addAction("screen_s_preview_loaded");
        filter.addAction("screen_resource_loaded");
        filter.addAction("screen_resource_deleted");
        filter.addAction("screen_resource_zip_loaded");
        filter.addAction("screen_resource_nomore");
        filter.addAction("service_time_out");
        filter.addAction("no_net");

        if (resourceType.equals("-3"))
        {
            filter.addAction("screen_hot _resource_loaded");
            filter.addAction("screen_err_hot_resource_loaded");
        }
        else if (resourceType.equals("-4"))
        {
            filter.addAction("screen_new _resource_loaded");
            filter.addAction("screen_err_new_resource_loaded");
        }

        this.registerReceiver(receiver, filter);

        resourceList = getResourceList();
        // A first page is requested only when the list exists but is empty. The adapter is bound
        // to the manager's own list, so the loaded broadcast only has to notify it.
        if (resourceList == null || resourceList.size() == 0)
        {
            if (resourceType.equals("-3"))
            {
                if (ContentManager2.getInstance(this).getHottestResources() != null
                        && ContentManager2.getInstance(this).getHottestResources().size() == 0)
                {
                    ContentManager2.getInstance(this).loadHotResources(page,
                            18);
                }

                adapter = new PreviewRowAdapter(this, ContentManager2.getInstance(this)
                        .getHottestResources());
            }
            else if (resourceType.equals("-4"))
            {
                if (ContentManager2.getInstance(this).getNewestResources() != null
                        && ContentManager2.getInstance(this).getNewestResources().size() == 0)
                {
                    ContentManager2.getInstance(this).loadNewResources(page,
                            18);
                }

                adapter = new PreviewRowAdapter(this, ContentManager2.getInstance(this)
                        .getNewestResources());
            }
            else
            {
                if (ContentManager2.getInstance(this).getGroupResources(resourceType) != null
                        && ContentManager2.getInstance(this)
                                .getGroupResources(resourceType).size() == 0)
                {
                    ContentManager2.getInstance(this).loadGroupWallpaper(resourceType, page,
                            18);
                }

                adapter = new PreviewRowAdapter(this, ContentManager2.getInstance(this)
                        .getGroupResources(resourceType));
            }

            listView.setAdapter(adapter);

        }
        else
        {
            // Cached items: paging resumes after what is held (36 items give page 2), and the
            // spinner is dropped without waiting for a broadcast.
            page = (getResourceList().size() - 1) / 18 + 1;

            adapter = new PreviewRowAdapter(this, resourceList);
            listView.setAdapter(adapter);

            progressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver is unregistered first, so no broadcast reaches views that are being torn
        // down.
        unregisterReceiver(receiver);

        if (listView != null)
        {
            try
            {
                listView.removeFooterView(footerView);
            }
            catch (Exception e)
            {

            }

            // Recycles the bitmaps of the visible rows. Each PreviewRowHolder tag holds up to three
            // images. The isRecycled check prevents recycling the same bitmap twice.
            for (int i = 0; i < listView.getChildCount(); i++)
            {
                // Untagged children are skipped. The casts expect a PreviewRowHolder tag and
                // BitmapDrawable images.
                if (listView.getChildAt(i) != null && listView.getChildAt(i).getTag() != null)
                {
                    ImageView imageView;
                    imageView = ((PreviewRowHolder) listView.getChildAt(i).getTag()).firstImage;
                    if (imageView != null && imageView.getDrawable() != null)
                    {
                        Bitmap bitmap;
                        bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                        }

                    }

                    imageView = ((PreviewRowHolder) listView.getChildAt(i).getTag()).secondImage;
                    if (imageView != null && imageView.getDrawable() != null)
                    {
                        Bitmap bitmap;
                        bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                        }
                    }

                    imageView = ((PreviewRowHolder) listView.getChildAt(i).getTag()).thirdImage;
                    if (imageView != null && imageView.getDrawable() != null)
                    {
                        Bitmap bitmap;
                        bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Read only in onCreate; later code calls getResourceList() again.
     */
    private List resourceList;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Intent detailIntent = new Intent();
        detailIntent.setClass(this, SPDetailActivity.class);

        Bundle bundle = new Bundle();

        int index = 0;

        // Each row splits the screen width into three equal cells. The column comes from touchX,
        // and the item index is column + row × 3. For example, width 1080 and touchX 800 (> 720)
        // give column 2, and row 4 then gives item 14.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (touchX < screenWidth / 3)
        {
            index = 0;
        }
        else if (touchX > (screenWidth / 3) * 2)
        {
            index = 2;
        }
        else
        {
            index = 1;
        }

        bundle.putInt("com.resource.position", index + position * 3);
        bundle.putString("com.open.target", "network_display");

        int total = index + position * 3;

        // The last row may hold fewer than three items, so a tap on an empty cell (total ≥ size)
        // opens nothing.
        if (total < getResourceList().size())
        {
            bundle.putString("com.resource.type", resourceType);

            detailIntent.putExtras(bundle);
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Hottest and newest lists are hosted inside LoadNetResourceActivity, so Back and
                // Menu are passed up to it by returning false. Group lists close an open panel
                // first and only then finish.
                if (!resourceType.equals("-4")
                        && !resourceType.equals("-3"))
                {
                    if (panelOpened)
                    {
                        slidingPanel.toggle();
                        return true;
                    }

                    finish();
                }

                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu toggles the panel only for group lists.
                if (!resourceType.equals("-4")
                        && !resourceType.equals("-3"))
                {
                    slidingPanel.toggle();
                    return true;
                }

                break;
        }
        return false;
    }

    @Override
    public void onPanelClosed(SlidingPanel panel)
    {
        panelOpened = false;
        // Keeps panelOpened in step with the panel so Back knows whether to close it first.
        arrowImage.startAnimation(AnimationFactory.getCloseAnimation());
    }

    @Override
    public void onPanelOpened(SlidingPanel panel)
    {
        panelOpened = true;
        arrowImage.startAnimation(AnimationFactory.getOpenAnimation());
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

        // GONE means the retry panel is showing after a network failure. Coming back, for example
        // from the wireless settings, hides it and retries the current page.
        if (null != mainLayout && mainLayout.getVisibility() == View.GONE)
        {
            webClosedView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            loadPage();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // getCount includes the footer, so this fires when the last row or the footer is visible
        // at a scroll-state change, and only while no request is pending.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore)
        {
            // The footer may have been removed at the end of the list or after an error; it is put
            // back to show that a load is running.
            if (listView.getFooterViewsCount() == 0)
            {
                listView.addFooterView(footerView);
            }

            loadingMore = true;
            page++;

            loadPage();

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        touchX = (int) event.getX();

        // Returning false lets the list go on handling the touch, so item clicks still fire.
        return false;
    }
}
