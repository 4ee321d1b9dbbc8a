package com.fentalix.view.tools;

import android.view.View;

/**
 * Wraps the click handler of the confirm button.
 * 
 */
final class ConfirmClickListener implements View.OnClickListener {

	/** The dialog. */
	private MessageDialog dialog;

	/**
	 * Instantiates a new confirm click listener.
	 * 
	 * @param dialog the dialog
	 */
	ConfirmClickListener(final MessageDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View view) {
		// Closing the dialog is left to onConfirm; nothing here dismisses it.
		this.dialog.onConfirm();
	}

}
