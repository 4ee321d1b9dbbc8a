/*
 * Gives every notifier the same add step. A theme is first put into the manager's id cache, its
 * state and missing paths are merged into the cached instance, and then that instance is appended
 * if the list lacks the id. Wallpapers take the simpler path of a name check alone.
 */
package com.fentalix.screensaver.controler.content;

import java.util.ArrayList;

/** 通知器共用：每个资源id只保留一个实例，并且每个列表只加入一次 */
final class ResourceLists {
	static void addOnce(ContentManager manager, ArrayList list, CommonResource resource) {
		String id = resource.getResourceId();
		// 先到的实例留在缓存里，各个列表共用它
		manager.cacheResource(id, resource);
		// cached is the object every list receives, so the later instance itself is never added.
		CommonResource cached = (CommonResource) manager.getResourcesById().get(id);
		if (cached != resource) {
			// 从别的列表下载完成的主题，把状态带到共用实例上
			if ("downloaded".equals(resource.getResourceCanUse()) && !"downloading".equals(cached.getResourceCanUse())) {
				cached.setResourceCanUse("downloaded");
			}
			// 先到的实例缺少的地址用后到的补上：内置主题的大图预览路径，本地主题删除后重新下载的地址
			if (cached.getResourceBigPrePath() == null) {
				cached.setResourceBigPrePath(resource.getResourceBigPrePath());
			}
			if (cached.getResource() == null) {
				cached.setResource(resource.getResource());
			}
		}
		// A linear scan by id. Each call costs one pass over the list.
		for (int i = 0; i < list.size(); i++) {
			if (id.equals(((CommonResource) list.get(i)).getResourceId())) {
				return;
			}
		}
		// Appends the cached instance, not resource, so one theme is the same object in every
		// list.
		list.add(cached);
	}

	/** 背景壁纸没有id，按名称只加入一次 */
	static void addOnce(ArrayList list, BgResource resource) {
		// Compares by name only, so two wallpapers with equal names and different pictures count
		// as one.
		for (int i = 0; i < list.size(); i++) {
			if (resource.getName().equals(((BgResource) list.get(i)).getName())) {
				return;
			}
		}
		list.add(resource);
	}
}
