package com.fentalix.view.tools;

/**
 * Once implemented, this interface provides the ability for an object to be
 * informed when the Gallery becomes idle (i.e. not scrolling).
 */
public interface GalleryCallback {

	/**
	 * This callback is fired when a gallery reaches an idle state.
	 */
	void onGalleryIdle();

}
