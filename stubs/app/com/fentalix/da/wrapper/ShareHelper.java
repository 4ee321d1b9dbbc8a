/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.Intent;

import com.fentalix.screensaver.controler.content.CommonResource;

/** Shares a theme's title through the system chooser. */
public final class ShareHelper {
	private final Context context;

	public ShareHelper(Context context) {
		this.context = context;
	}

	public void share(CommonResource resource) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, resource.getResourceTitle());
		Intent chooser = Intent.createChooser(send, resource.getResourceTitle());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
