/*
 * Handles a hot-list result. On code 0 it parses the stream, posts every resource to
 * ContentManager's hottest list, and broadcasts whether any came back.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.parser.ResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

final class HotResourceTask implements Runnable {
	private HotListener owner;
	private final int resultCode;
	private final InputStream stream;
	
	HotResourceTask(HotListener owner, int responseCode, InputStream result) {
		this.owner = owner;
		this.resultCode = responseCode;
		this.stream = result;
	}

	@Override
	public void run() {
		if (resultCode == 0) {
			ArrayList<CommonResource> list = ResourceParser.parseResources(
					stream, owner.owner.appContext);
			// An empty parse sends screen_resource_nomore instead of the loaded event. Code 1 maps
			// to no_net, code 2 to service_time_out, and other codes to the error event; every
			// broadcast carries -3 as its third argument.
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					ContentManager.getInstance(owner.owner.appContext).postHottest(list
							.get(i));
				}
				owner.owner.sendBroadcast("screen_hot _resource_loaded", null, "-3",
						owner.owner.autoMode);
			} else {
				owner.owner.sendBroadcast("screen_resource_nomore", null, "-3",
						owner.owner.autoMode);
			}
		} else if (resultCode == 1) {
			owner.owner.sendBroadcast("no_net", null, "-3", owner.owner.autoMode);
		} else if (resultCode == 2) {
			owner.owner.sendBroadcast("service_time_out", null, "-3", owner.owner.autoMode);
		} else {
			owner.owner.sendBroadcast("screen_err_hot_resource_loaded", null, "-3",
					owner.owner.autoMode);
		}
	}

}
