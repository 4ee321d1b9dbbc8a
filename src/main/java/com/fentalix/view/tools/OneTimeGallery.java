package com.fentalix.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A specialized gallery view, supporting more stable programming control and a
 * callback once the user has "settled" upon a gallery item.
 * 
 */
public class OneTimeGallery extends Gallery {

	/** The selected position. */
	private int selectedPosition;

	/** The callback. */
	GalleryCallback callback;

	/** The last position. */
	int lastPosition;

	/**
	 * Instantiates a new gallery component.
	 * 
	 * @param context the context calling this component
	 * @param attrs the attributes
	 */
	public OneTimeGallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// With fling callbacks off, the selection listener fires only once the gallery comes to
		// rest, so the cached position does not race through every item passed over.
		this.setCallbackDuringFling(false);
		// The listener writes every selection into selectedPosition, which the idle task polls.
		this.setOnItemSelectedListener(new GallerySelectionListener(this));
	}

	/**
	 * Gets the selected item's position within the gallery.
	 * 
	 * @return the int the selected position
	 */
	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Sets the selected position.
	 * 
	 * @param position the new selected position
	 */
	public final void setSelectedPosition(final int position) {
		this.selectedPosition = position;
	}

	/**
	 * Sets the callback to be fired once the gallery reaches an "idle" state.
	 * 
	 * @param callback the new callback
	 */
	public final void setCallback(final GalleryCallback callback) {
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Gallery#onFling(android.view.MotionEvent,
	 * android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		// a fling moves by a single item, a rightward swipe selects the previous one
		final boolean rightwardSwipe = e2.getX() > e1.getX();
		final int keyCode = rightwardSwipe ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;

		// The fling is turned into a D-pad key press, so one swipe moves exactly one item whatever
		// its velocity; the key event argument is null.
		return this.onKeyDown (keyCode, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Every finger lift starts a new poll; the callback fires once the selection stops
			// changing.
			new GalleryIdleTask(this).execute();
		}
		return super.onTouchEvent(event);
	}

}
