/*
 * Lists screensaver resource groups as ScreenGroupViews stacked in a LinearLayout, each holding a
 * gallery of previews. If ContentManager2 already has the group list, the views are built in
 * onCreate. Otherwise the list is requested, and WebsitePreviewRefreshReceiver builds the views
 * when "screen_group_loaded" arrives. Other resource broadcasts refresh only the gallery of the
 * group whose view tag equals the broadcast's group id. onDestroy recycles the bitmaps shown in
 * each gallery's attached children.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.screensaver.view.content.util.PreviewHolder;
import com.fentalix.screensaver.view.content.view.ScreenGroupView;
import com.fentalix.view.tools.OneTimeGallery;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * <p>按分组预览屏保资源</p>
 */
public class WebsitePreviewCombain extends Activity{
	/**
	 * Parent of the group views. Each child is tagged with its group's type id, which
	 * notifyGalleryChanged uses to find it.
	 */
	LinearLayout groupContainer;
	ProgressBar progressBar;
	/**
	 * Set to this activity in onCreate; addGroupViews and onDestroy both read it.
	 */
	private Context context;

	private BroadcastReceiver refreshReceiver = new WebsitePreviewRefreshReceiver(this);

	private Handler handler = new PreviewHandler(this);

	/**
	 * Adds one view for each group in the group list, then sends message 1 to the handler.
	 * Calling it twice adds duplicate groups.
	 */
	final void addGroupViews() {

		List<ScreenGroup> list = ContentManager2.getInstance(this).getScreenGroups();
		for(int i=0; i<list.size(); i++) {

			List resources = ContentManager2.getInstance(this).getGroupResources(list.get(i));
			if(resources == null || resources.size() == 0) {
				// A group with no cached resources still gets a view, built with the null or empty
				// list, while its wallpapers are requested.
				ContentManager2.getInstance(this).loadGroupWallpaper(list.get(i).getTypeId(),1,18);
			}
			LinearLayout group = new ScreenGroupView(context, list.get(i).getTypeName(), list.get(i).getTypeId(), resources, list.get(i).getTypeName());
			// The tag is the String type id itself, and findViewWithTag matches with equals. A
			// broadcast's group id must therefore be the identical string, for example "12", to
			// reach this view.
			group.setTag(list.get(i).getTypeId());
			// Integer.valueOf parses the String type id, which must be numeric, and the result is unboxed as the view id.
			group.setId(Integer.valueOf(list.get(i).getTypeId()));

			groupContainer.addView(group);
		}
		// Sent once, after every group view has been added.
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}

	//刷新指定分组的预览列表
	static void notifyGalleryChanged(WebsitePreviewCombain activity, Context context, String groupId) {
		// If no child carries this tag, for example because the group views are not built yet,
		// nothing is refreshed.
		View view = activity.groupContainer.findViewWithTag(groupId);
		if(view != null) {
			OneTimeGallery gallery = (OneTimeGallery) view.findViewById(ResourceHelper.getViewId(context, "content_combain_layout_gallery"));
			// The gallery may still have no adapter; when it does, the cast requires an
			// ArrayAdapter, and notifyDataSetChanged makes the gallery rebind its items.
			if(gallery != null && gallery.getAdapter() != null) {
				((ArrayAdapter) gallery.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this,"activity_linearlayout_combain_website"));

		context = this;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("screen_resource_deleted");
		intentFilter.addAction("screen_group_loaded");
		intentFilter.addAction("screen_s_preview_loaded");
		intentFilter.addAction("screen_resource_loaded");
		intentFilter.addAction("screen_resource_zip_loaded");
		// Registered before loadGroupList is called, so its completion broadcast has a listener.
		// Callbacks run on the main thread, so none can arrive before groupContainer is assigned
		// below.
		registerReceiver(refreshReceiver, intentFilter);

		groupContainer = (LinearLayout) findViewById(ResourceHelper.getViewId(this, "acticity_combain_website"));
		progressBar = (ProgressBar) findViewById(ResourceHelper.getViewId(context, "content_combain_progress_wait_loadweb"));

		// Example: with five cached groups, five views are built now; with zero, the list is
		// requested and the views wait for the loaded broadcast.
		if(ContentManager2.getInstance(this).getScreenGroups().size() != 0) {
			addGroupViews();
		} else {
			ContentManager2.getInstance(this).loadGroupList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered before the views' bitmaps are released, so no later broadcast refreshes a
		// gallery being torn down.
		unregisterReceiver(refreshReceiver);
		//强制回收bitmap
		if(groupContainer != null){
			for(int i = 0;i < groupContainer.getChildCount(); i++){
				View view = groupContainer.getChildAt(i);
				if(view != null){
					Gallery gallery = (Gallery)view.findViewById(ResourceHelper.getViewId(context, "content_combain_layout_gallery"));
					if(gallery!=null){
						// Only the gallery's currently attached child views are visited. Each
						// child's tag must be a PreviewHolder, and each image drawable must be a
						// BitmapDrawable, for the casts below.
						for(int j = 0;j < gallery.getChildCount(); j++){
							if(gallery.getChildAt(j) != null){
								ImageView imageView = ((PreviewHolder)gallery.getChildAt(j).getTag()).image1;
								if((imageView!=null) && ((imageView.getDrawable())!=null)){
									Bitmap bmp = ((BitmapDrawable)(imageView.getDrawable())).getBitmap();
									// A bitmap that is already recycled is skipped.
									if(bmp != null && !bmp.isRecycled()){
										bmp.recycle();
									}
								}
								imageView = ((PreviewHolder)gallery.getChildAt(j).getTag()).image2;
								if((imageView!=null) && ((imageView.getDrawable())!=null)){
									Bitmap bmp = ((BitmapDrawable)(imageView.getDrawable())).getBitmap();
									if(bmp != null && !bmp.isRecycled()){
										bmp.recycle();
									}
								}
								imageView = ((PreviewHolder)gallery.getChildAt(j).getTag()).image3;
								if((imageView!=null) && ((imageView.getDrawable())!=null)){
									Bitmap bmp = ((BitmapDrawable)(imageView.getDrawable())).getBitmap();
									if(bmp != null && !bmp.isRecycled()){
										bmp.recycle();
									}
								}
							}

						}
					}
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to TCAgent; onResume reports the matching resume.
		TCAgent.onPause(this);//TD
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);//TD
	}
}
