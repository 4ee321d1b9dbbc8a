/*
 * Handles the end of a group's resource-list download directly in onFinished, with no handler
 * post. Code 0 parses the stream, posts every resource under the group, and broadcasts
 * screen_resource_loaded or screen_resource_nomore. Codes 1 and 2 map to no_net and
 * service_time_out; other codes map to the error event.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.parser.ResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 资源列表回调函数
 */
final class ResourceListCallback implements DownloadListener {
	private ContentManager2 owner;
	
	ResourceListCallback(ContentManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(DownloadTask task) {
		
	}

	@Override
	public void onProgress(DownloadTask task, int percent) {
		
	}

	@Override
	public void onFinished(int code, DownloadTask task, InputStream content) {
		// The task's data must be the group type String; it is the third argument of every
		// broadcast here, so listeners can tell groups apart.
		String resourceGroupType = (String) task.data;
		if (code == 0) {
			ArrayList<CommonResource> list = ResourceParser.parseResources(content,
					owner.appContext);
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					ContentManager.getInstance(owner.appContext).postGroupResource(
							resourceGroupType, list
									.get(i));
				}
				owner.sendBroadcast("screen_resource_loaded", null, resourceGroupType,
						owner.autoMode);
			} else {
				owner.sendBroadcast("screen_resource_nomore", null, resourceGroupType,
						owner.autoMode);
			}
		} else if (code == 1) {
			owner.sendBroadcast("no_net", null, resourceGroupType, owner.autoMode);
		} else if (code == 2) {
			owner.sendBroadcast("service_time_out", null, resourceGroupType, owner.autoMode);
		} else {
			owner.sendBroadcast("screen_err_resource_loaded", null,
					resourceGroupType, owner.autoMode);
		}
	}

}
