/*
 * Shows locally stored screensaver resources in a grid, opening a detail screen on tap and putting
 * the ResourceAdapter into edit mode on long press. A broadcast receiver is registered in onCreate
 * and unregistered in onDestroy. It redraws the adapter when local loading finishes or a resource
 * is deleted. The selectionMode flag drives the adapter's edit mode: long press sets it, and Back
 * or onStop clear it, each time pushing the value to the adapter and redrawing. onDestroy recycles
 * the bitmaps still held by cells attached to the grid.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.controler.content.ContentManager2;
import com.fentalix.screensaver.view.content.adapter.ResourceAdapter;
import com.fentalix.screensaver.view.content.adapter.ResourceViewHolder;
import com.tendcloud.tenddata.TCAgent;

public class LocalPreviewActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private GridView previewGrid;
    /**
     * Lets onResume skip the redraw on the first resume, which directly follows onCreate where the
     * adapter was just built.
     */
    private boolean firstResume = true;
    /**
     * Mirrors the adapter's edit mode; every change is followed by setEditMode and
     * notifyDataSetChanged so the flag and the grid stay in step.
     */
    private boolean selectionMode = false;
    ResourceAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceHelper.getLayoutId(this, "activity_gridview_local"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("screensaver_local_loaded");
        filter.addAction("screen_resource_deleted");
        this.registerReceiver(loadReceiver, filter);
        final GridView gridview = (GridView) this.findViewById(ResourceHelper.getViewId(this, "pro_gd"));
        gridview.setPadding(10, 0, 10, 10);
        // The adapter receives the local resource list together with the display's width and
        // height in pixels.
        previewAdapter = new ResourceAdapter(this, ContentManager2.getInstance(this).getLocalResources(),
                getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight());
        gridview.setAdapter(previewAdapter);
        gridview.setOnItemClickListener(this);
        gridview.setOnItemLongClickListener(this);
        this.previewGrid = gridview;
    }

    private BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A finished load only redraws the current data, while a deletion first calls
            // refreshResources so the adapter's data changes before the redraw.
            if (intent.getAction().equals("screensaver_local_loaded")) {
                if (previewAdapter != null) {
                    previewAdapter.notifyDataSetChanged();
                }
            }else if("screen_resource_deleted".equals(intent.getAction())){
            	if(previewAdapter!=null){
            		previewAdapter.refreshResources();
            		previewAdapter.notifyDataSetChanged();
            	}
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageView tmpImageView = null;
        BitmapDrawable d = null;
        Bitmap b = null;
        // Only children currently attached to the grid are visited; each child's tag must be a
        // ResourceViewHolder, and a non-null drawable must be a BitmapDrawable for the cast below
        // to succeed.
        for (int i = 0; i < previewGrid.getChildCount(); i++) {
            if(previewGrid.getChildAt(i)==null){
                continue;
            }
            tmpImageView = ((ResourceViewHolder) previewGrid.getChildAt(i).getTag()).imageView;
            if (tmpImageView == null || tmpImageView.getDrawable() == null) {
                continue;
            }
            d = ((BitmapDrawable) tmpImageView.getDrawable());
            b = d.getBitmap();
            // A bitmap that is already recycled is left alone; recycling frees its pixels, so
            // these image views must not be drawn afterwards.
            if (d != null && b != null && !b.isRecycled()) {
                b.recycle();
                b = null;
                d = null;
                tmpImageView = null;
            }
        }
        this.unregisterReceiver(loadReceiver);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SPDetailActivity.class);
        Bundle extras = new Bundle();
        // The detail screen gets the grid position and the local_display target, so the position
        // has to index the same local list the adapter shows.
        extras.putInt("com.resource.position", position);
        extras.putString("com.open.target", "local_display");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = true;
        // The first long press enters edit mode and consumes the event; once in edit mode, a long
        // press returns false and leaves the event unconsumed.
        if (selectionMode == false) {
            selectionMode = true;
            previewAdapter.setEditMode(selectionMode);
            previewAdapter.notifyDataSetChanged();
        } else {
            handled = false;
        }
        return handled;
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Menu opens the options menu and Back in edit mode leaves edit mode, both consumed; Back
		// outside edit mode and every other key return false, so this method does not consume
		// them.
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			 if (selectionMode == true) {
                 selectionMode = false;
                 previewAdapter.setEditMode(selectionMode);
                 previewAdapter.notifyDataSetChanged();
             } else {
                 flag = false;
             }
			break;
		default:
			flag=false;
			break;
		}
		return flag;
	}



    

    protected void onStop() {
        super.onStop();
        // Leaving the screen drops edit mode, so the grid comes back in normal mode the next time
        // it is shown.
        if (selectionMode == true) {
            selectionMode = false;
            previewAdapter.setEditMode(selectionMode);
            previewAdapter.notifyDataSetChanged();
        }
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
        // Later resumes redraw the grid so that data changed while this screen was hidden is
        // shown.
        if (!firstResume) {
            ArrayAdapter adapter = (ArrayAdapter) previewGrid.getAdapter();
            adapter.notifyDataSetChanged();
        }
        firstResume = false;
    }
}
