/*
 * Adds one theme to the list of the group that the manager finds for the key, again through the
 * shared per-id cache.
 */
package com.fentalix.screensaver.controler.content;

/** 在主线程把一个主题加入它所在分类（key为分类id）的列表 */
final class GroupNotifier implements Runnable {
	private final ContentManager manager;
	private final String key;
	private final CommonResource resource;

	GroupNotifier(ContentManager manager, String key, CommonResource resource) {
		this.manager = manager;
		this.key = key;
		this.resource = resource;
	}

	@Override
	public void run() {
		// The group is looked up when the runnable runs, not when it is built, so it uses the
		// manager's group data at that moment.
		ResourceLists.addOnce(manager, manager.getGroupResources(manager.findGroupByTypeId(key)), resource);
	}
}
