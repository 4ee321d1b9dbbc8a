/*
 * Shows a question dialog whose confirm and cancel buttons both only close it.
 */
package com.fentalix.screensaver.view.content.activity;

import android.content.Context;

import com.fentalix.view.tools.MessageDialog;

/** The install question of SettingsActivity; either button closes it. */
final class InstallDialog extends MessageDialog {

	InstallDialog(Context context, Context owner, String title, String message, String ok, String cancel) {
		super(context, title, message, ok, cancel);
	}

	@Override
	public void onConfirm() {
		// Confirm takes no further action beyond closing.
		dismiss();
	}

	@Override
	public void onCancel() {
		dismiss();
	}
}
