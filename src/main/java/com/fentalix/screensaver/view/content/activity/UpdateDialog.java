package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.service.ServiceCenter;
import com.fentalix.view.tools.MessageDialog;

/** Offers a newer app version; OK downloads it with a progress notification. */
final class UpdateDialog extends MessageDialog {
	private Context context;
	/**
	 * The receiver argument is not kept; only the context and the intent are.
	 */
	private Intent intent;

	/** The receiver is the one that got "screen_has_update"; the intent carries the url as "id". */
	UpdateDialog(BroadcastReceiver receiver, Context context, String title, String message, String ok, String cancel,
			Intent intent) {
		super(context, title, message, ok, cancel);
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onConfirm() {
		// The notification comes first: the progress broadcasts of the download update it.
		if (context instanceof MyTabActivity) {
			((MyTabActivity) context).initNotification();
		} else if (context instanceof SPDetailActivity) {
			((SPDetailActivity) context).initNotification();
		}
		// Other contexts get no notification, but the download still starts. If the "id" extra is
		// missing, null is passed on as is.
		ServiceCenter.download(context, intent.getStringExtra("id"));
		dismiss();
	}

	@Override
	public void onCancel() {
		dismiss();
	}
}
