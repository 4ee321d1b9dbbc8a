package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.widget.Toast;

/** Shows short toasts, each one replacing the one before. */
public final class ToastHelper {
	private Toast toast;

	public void showToast(Context context, String text) {
		if (toast != null) {
			// Cancelled first, so a new text does not wait for the old toast to run out.
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
