package com.fentalix.view.tools;

import android.os.AsyncTask;

/**
 * Runs to identify if the mobi gallery view has 'settled' onto a particular
 * item.
 * <p/>
 * This is determined using a basic method of positioning polling.
 */
final class GalleryIdleTask extends AsyncTask {

	/** The gallery. */
	private OneTimeGallery gallery;

	/** The poll count. */
	private int pollCount = -1;

	/**
	 * Instantiates a new gallery idle task.
	 * 
	 * @param gallery
	 *            the gallery
	 */
	GalleryIdleTask(final OneTimeGallery gallery) {
		super();
		this.gallery = gallery;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object)
	 */
	@Override
	protected final Object doInBackground(final Object...objects) {
		do {
			try {
				// pollCount is counted but never read.
				this.pollCount++;
				this.gallery.lastPosition = this.gallery.getSelectedPosition();
				// The selection must stay the same across a 400 ms sleep to count as settled.
				Thread.sleep(400);
			} catch (final InterruptedException e) {
				// Thread interrupted, leave loop.
				break;
			}
		} while (this.gallery.lastPosition != this.gallery.getSelectedPosition());

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object object) {
		if (this.gallery.callback != null) {
			// This runs on the UI thread, after the loop has ended or been interrupted.
			this.gallery.callback.onGalleryIdle();
		}
		super.onPostExecute(object);
	}
}
