/*
 * Adds one background wallpaper to the manager's netBgResources list, skipping it when a wallpaper
 * with the same name is already there.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把一张服务器背景壁纸加入netBgResources */
final class BgNotifier implements Runnable {
	private final ContentManager manager;
	private final BgResource resource;

	BgNotifier(ContentManager manager, BgResource resource) {
		this.manager = manager;
		this.resource = resource;
	}

	@Override
	public void run() {
		ResourceLists.addOnce(manager.netBgResources, resource);
	}
}
