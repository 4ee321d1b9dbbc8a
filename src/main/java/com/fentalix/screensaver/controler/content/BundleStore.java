/*
 * Saves the ContentManager's lists, group data and id cache into a Bundle, and puts them back on
 * restore. Both directions use one Object array whose slot order must stay the same. The whole
 * array is written as a single Serializable, so objects shared between lists stay shared once they
 * are read back.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** 界面保存状态时把ContentManager的列表存入Bundle，重建时再换回去 */
final class BundleStore {
	private static final String KEY = "content_manager_state";
	private final Context context;

	private BundleStore(Context context) {
		// Keeps the application context, so the store does not hold on to an activity passed in.
		this.context = context.getApplicationContext();
	}

	static BundleStore getInstance(Context context) {
		// Returns a fresh store on each call, so no state lives between calls except what sits in
		// the Bundle and the ContentManager.
		return new BundleStore(context);
	}

	void saveState(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		ContentManager manager = ContentManager.getInstance(context);
		// The slot order here, 0 assets through 7 resourcesById, is the order restoreState reads.
		// Moving one entry means changing both methods.
		bundle.putSerializable(KEY, new State(new Object[] {manager.assetResources, manager.hottestResources,
				manager.newestResources, manager.localResources, manager.netBgResources,
				manager.getScreenGroups(), manager.getResourcesByGroup(), manager.resourcesById}));
	}

	void restoreState(Bundle bundle) {
		// A null bundle or a bundle without KEY leaves the manager as it is. The cast assumes that
		// anything stored under KEY is a State.
		State saved = bundle == null ? null : (State) bundle.getSerializable(KEY);
		if (saved == null) {
			return;
		}
		Object[] state = saved.parts;
		ContentManager manager = ContentManager.getInstance(context);
		// The raw casts are unchecked. A slot order that differs from saveState fails with a
		// ClassCastException here at run time.
		manager.setAssetResources((ArrayList) state[0]);
		manager.setHottestResources((ArrayList) state[1]);
		manager.setNewestResources((ArrayList) state[2]);
		manager.setLocalResources((ArrayList) state[3]);
		manager.setNetBgResources((ArrayList) state[4]);
		manager.setScreenGroups((ArrayList) state[5]);
		manager.setResourcesByGroup((HashMap) state[6]);
		// 缓存也指向取回的实例，之后的通知器沿用它们
		manager.resourcesById.putAll((HashMap) state[7]);
	}

	/** 整体序列化：Parcel会把数组、List、Map拆开逐项写，共用的主题和分类取回后就不再是同一个实例 */
	private static final class State implements Serializable {
		/**
		 * The eight parts in saveState's order. They are written as one object graph, so a theme
		 * that sits in two lists is read back as one instance.
		 */
		final Object[] parts;

		State(Object[] parts) {
			this.parts = parts;
		}
	}
}
