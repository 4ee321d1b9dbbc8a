package com.fentalix.screensaver.view.content.activity;

/** Makes the detail views of an SPDetailActivity follow the item its gallery settled on. */
final class DetailGalleryCallback implements com.fentalix.view.tools.GalleryCallback {
	private SPDetailActivity activity;

	DetailGalleryCallback(SPDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called once the gallery settles. The selected position is stored on the activity before its
	 * views are refreshed.
	 */
	@Override
	public void onGalleryIdle() {
		activity.currentPosition = activity.gallery.getSelectedItemPosition();
		activity.updateResourceViews(activity.getCurrentResource());
	}
}
