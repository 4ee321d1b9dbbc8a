package com.fentalix.view.tools;

import android.view.View;

/**
 * A wrapper for the cancel button's click listener.
 */
final class CancelClickListener implements View.OnClickListener {

	/** The dialog. */
	private MessageDialog dialog;

	/**
	 * Instantiates a new cancel click listener.
	 * 
	 * @param dialog the dialog
	 */
	CancelClickListener(final MessageDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View view) {
		// Closing the dialog is left to onCancel; nothing here dismisses it.
		this.dialog.onCancel();
	}

}
