/*
 * Handles a finished group-list request on the owner's main handler, where GroupResponseCallback
 * posts it.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.parser.ResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

final class GroupLoadTask implements Runnable {
	private GroupResponseCallback callback;
	private final int resultCode;
	private final InputStream stream;
	
	GroupLoadTask(GroupResponseCallback owner, int responseCode, InputStream stream) {
		this.callback = owner;
		this.resultCode = responseCode;
		this.stream = stream;
	}

	@Override
	public void run() {
		// Code 0 parses the groups and stores them in ContentManager before broadcasting
		// screen_group_loaded. Code 1 maps to no_net, code 2 to service_time_out, and any other
		// code to screen_err_group_loaded.
		if (resultCode == 0) {
			ArrayList list = ResourceParser.parseGroups(stream);
			ContentManager.getInstance(callback.owner.appContext).setScreenGroups(list);
			callback.owner.sendBroadcast("screen_group_loaded", null, null, callback.owner.autoMode);
		} else if (resultCode == 1) {
			callback.owner.sendBroadcast("no_net", "-5", null, callback.owner.autoMode);
		} else if (resultCode == 2) {
			callback.owner.sendBroadcast("service_time_out", "-5", null, callback.owner.autoMode);
		} else {
			callback.owner.sendBroadcast("screen_err_group_loaded", "-5", null, callback.owner.autoMode);
		}
	}

}
