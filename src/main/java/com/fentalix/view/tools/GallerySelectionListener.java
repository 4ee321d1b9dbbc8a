package com.fentalix.view.tools;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener implementation used to cache the selected gallery item's position.
 */
final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

	/** The gallery. */
	private OneTimeGallery gallery;

	/**
	 * Instantiates a new gallery selection listener.
	 * 
	 * @param gallery
	 *            the gallery
	 */
	GallerySelectionListener(final OneTimeGallery gallery) {
		// The gallery is held by the listener for the gallery's whole lifetime.
		this.gallery = gallery;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		// This only caches the position; the idle task compares this value between polls.
		this.gallery.setSelectedPosition(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(
	 * android.widget.AdapterView)
	 */
	@Override
	public final void onNothingSelected(final AdapterView parent) {
		// Nothing to do.
	}

}
