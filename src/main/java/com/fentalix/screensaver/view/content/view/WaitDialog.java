package com.fentalix.screensaver.view.content.view;

import android.app.ProgressDialog;
import android.content.Context;

/** The spinner shown while a theme is being set or previewed. */
public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
	}

	public void setMessages(String title, String message) {
		// Title and message are replaced together; neither is checked here.
		setTitle(title);
		setMessage(message);
	}
}
