/*
 * Adds one built-in theme to the manager's assetResources list through ResourceLists.addOnce, so
 * it shares the per-id cached instance and is added only once.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把一个内置（assets）主题加入assetResources */
final class AssetNotifier implements Runnable {
	private final ContentManager manager;
	private final CommonResource resource;

	AssetNotifier(ContentManager manager, CommonResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		// Adds the cached instance for this id, which may be an earlier object than resource.
		ResourceLists.addOnce(manager, manager.assetResources, resource);
	}
}
