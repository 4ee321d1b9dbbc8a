package com.fentalix.view.tools;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A slide out panel which is opened and closed by swipe gestures.
 */
public final class SlidingPanel implements View.OnClickListener, View.OnTouchListener {

	/** The panel state: 0 open, 1 closed, 2 animating. */
	int state = 1;

	/** The panel listener. */
	PanelListener listener = null;

	/** The direction of the sliding panel. */
	int direction = 0;

	/** The animation duration in milliseconds. */
	public int duration = 1000;

	/** The panel offset. */
	int offset = 0;

	/** The panel view. */
	View panelView;

	/** The content view. */
	View contentView;

	/** The x co-ordinate where the touch went down. */
	private float downX;

	/** The y co-ordinate where the touch went down. */
	private float downY;

	/** The slide out listener. */
	private Animation.AnimationListener slideOutListener = new PanelMarginListener(this);

	/** The content reset listener. */
	private Animation.AnimationListener resetListener = new ContentResetListener(this);

	/** The panel opened listener. */
	private Animation.AnimationListener openedListener = new PanelOpenFinishListener(this);

	/** The panel closed listener. */
	private Animation.AnimationListener closedListener = new PanelCloseFinishListener(this);

	/**
	 * Calculates if the user is performing a valid slide gesture.
	 * 
	 * @param motionEvent
	 *            the motionEvent
	 * @return the swipe direction
	 */
	private int getSwipeDirection(final MotionEvent motionEvent) {
		// This is used only on ACTION_UP, comparing against the down point stored by onTouch or
		// handleTouch.
		final float _upX = motionEvent.getX();
		final float _upY = motionEvent.getY();
		final float _deltaX = _upX - this.downX;
		final float _deltaY = _upY - this.downY;

		// tolerate small hiccups
		if (_deltaX < 150 && _deltaX > -150 && _deltaY < 150 && _deltaY > -150) {
			return -1;
		}

		// move along
		if ((Math.abs(_deltaX) > Math.abs(_deltaY)) && (_deltaY / _deltaX < .80) && (_deltaY / _deltaX > -.80)) {
			return _deltaX > 0 ? 2 : 0;
		}

		// The vertical case mirrors this: 3 for downwards, 1 for upwards.
		if ((Math.abs(_deltaX) < Math.abs(_deltaY)) && (_deltaX / _deltaY < .80) && (_deltaX / _deltaY > -.80)) {
			return _deltaY > 0 ? 3 : 1;
		}
		return -1;
	}

	/**
	 * Opens the panel creating the animation in the process.
	 */
	private void openPanel() {
		if (this.state == 1) {
			TranslateAnimation panel = null;
			TranslateAnimation content = null;
			// An offset of -1 means the panel's own size along the slide axis is used, measured
			// now that it has been laid out.
			if (this.offset == -1) {
				if (this.direction == 0 || this.direction == 2) {
					this.setOffset(this.panelView.getWidth());
				} else {
					this.setOffset(this.panelView.getHeight());
				}
			}
			this.panelView.setVisibility(View.VISIBLE);
			// A direction outside 0 to 3 leaves both animations null.
			switch (this.direction) {
				case 0:
					content = new TranslateAnimation(0, -this.panelView.getWidth(), 0, 0);
					panel = new TranslateAnimation(0, -this.offset, 0, 0);
					break;
				case 1:
					content = new TranslateAnimation(0, 0, 0, -this.panelView.getHeight());
					panel = new TranslateAnimation(0, 0, 0, -this.offset);
					break;
				case 2:
					content = new TranslateAnimation(0, this.panelView.getWidth(), 0, 0);
					panel = new TranslateAnimation(0, this.offset, 0, 0);
					break;
				case 3:
					content = new TranslateAnimation(0, 0, 0, this.panelView.getHeight());
					panel = new TranslateAnimation(0, 0, 0, this.offset);
					break;
			}
			content.setAnimationListener(this.slideOutListener);
			content.setDuration(this.duration);
			content.setFillAfter(true);
			this.contentView.postInvalidate();
			this.contentView.startAnimation(content);
			panel.setAnimationListener(this.openedListener);
			panel.setDuration(this.duration);
			panel.setFillAfter(true);
			this.panelView.startAnimation(panel);
			// State 2 blocks any further open or close until a finish listener sets 0 or 1.
			this.state = 2; // animating
		}

	}

	/**
	 * Closes the panel and restores content by creating an animation.
	 */
	public final void closePanel() {
		// Only an open panel (state 0) can close; a close during animation is ignored.
		if (this.state == 0) {
			TranslateAnimation panel = null;
			TranslateAnimation content = null;
			switch (this.direction) {
				case 0:
					content = new TranslateAnimation(0, this.panelView.getWidth(), 0, 0);
					panel = new TranslateAnimation(0, this.offset, 0, 0);
					break;
				case 1:
					content = new TranslateAnimation(0, 0, 0, this.panelView.getHeight());
					panel = new TranslateAnimation(0, 0, 0, this.offset);
					break;
				case 2:
					content = new TranslateAnimation(0, -this.panelView.getWidth(), 0, 0);
					panel = new TranslateAnimation(0, -this.offset, 0, 0);
					break;
				case 3:
					content = new TranslateAnimation(0, 0, 0, -this.panelView.getHeight());
					panel = new TranslateAnimation(0, 0, 0, -this.offset);
					break;
			}
			content.setAnimationListener(this.resetListener);
			content.setDuration(this.duration);
			content.setFillAfter(true);
			this.contentView.postInvalidate();
			this.contentView.startAnimation(content);
			panel.setAnimationListener(this.closedListener);
			panel.setDuration(this.duration);
			panel.setFillAfter(true);
			this.panelView.startAnimation(panel);
			this.state = 2; // animating
		}

	}

	/**
	 * Sets the panel offset amount in pixels.
	 * 
	 * @param offset
	 *            the panel offset
	 */
	public final void setOffset(final int offset) {
		this.offset = offset;
		// The panel must sit in a RelativeLayout, or this cast fails.
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panelView.getLayoutParams();
		switch (this.direction) {
			case 0:

				animationParams.leftMargin = this.offset;
				animationParams.rightMargin = -this.offset;
				break;
			case 1:
				animationParams.topMargin = this.offset;
				animationParams.bottomMargin = -this.offset;
				break;
			case 2:
				animationParams.leftMargin = -this.offset;
				animationParams.rightMargin = this.offset;
				break;
			case 3:
				animationParams.topMargin = -this.offset;
				animationParams.bottomMargin = this.offset;

				break;
		}
		this.panelView.setLayoutParams(animationParams);
	}

	/**
	 * Sets the animatable views that this framework will act upon.
	 * 
	 * @param contentView
	 *            the content view
	 * @param panelView
	 *            the panel view
	 */
	public final void attachViews(final View contentView, final View panelView) {
		this.panelView = panelView;
		this.contentView = contentView;
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panelView.getLayoutParams();
		// The indexes are RelativeLayout rule slots, and -1 means the rule is set. The first
		// matching rule decides the direction, and the margin on that side becomes the offset.
		if ((animationParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == RelativeLayout.TRUE)) {
			this.direction = 2;
			this.offset = animationParams.rightMargin;

		} else if ((animationParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == RelativeLayout.TRUE)) {
			this.direction = 0;
			this.offset = animationParams.leftMargin;

		} else if ((animationParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE)) {
			this.direction = 3;
			this.offset = animationParams.bottomMargin;
		} else if ((animationParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE)) {
			this.direction = 1;
			this.offset = animationParams.topMargin;
		}
	}

	/**
	 * Sets the panel listener.
	 * 
	 * @param listener
	 *            the new panel listener
	 */
	public final void setPanelListener(final PanelListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downX = motionEvent.getX();
				this.downY = motionEvent.getY();
				// Returning false lets the view still handle the gesture itself.
				return false;
			case MotionEvent.ACTION_UP:
				final int _swipeDirection = this.getSwipeDirection(motionEvent);
				// A swipe in the panel's own direction opens it, and the opposite swipe closes it.
				if (((this.direction == 0 && _swipeDirection == 0) || (this.direction == 2 && _swipeDirection == 2) || (this.direction == 1 && _swipeDirection == 1) || (this.direction == 3 && _swipeDirection == 3))) {
					this.openPanel();
					return false;
				}
				if (((this.direction == 0 && _swipeDirection == 2) || (this.direction == 2 && _swipeDirection == 0) || (this.direction == 1 && _swipeDirection == 3) || (this.direction == 3 && _swipeDirection == 1))) {
					this.closePanel();
					return false;
				}
		}
		return false;
	}

	/**
	 * Handles a touch event.
	 * 
	 * @param motionEvent
	 *            the motionEvent
	 * @return true, if successful
	 */
	public final boolean handleTouch(final MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downX = motionEvent.getX();
				this.downY = motionEvent.getY();
				return false;
			case MotionEvent.ACTION_UP:
				final int _swipeDirection = this.getSwipeDirection(motionEvent);
				// Unlike onTouch, this reports a consumed gesture as true.
				if (((this.direction == 0 && _swipeDirection == 0) || (this.direction == 2 && _swipeDirection == 2) || (this.direction == 1 && _swipeDirection == 1) || (this.direction == 3 && _swipeDirection == 3))) {
					this.openPanel();
					return true;
				}
				if (((this.direction == 0 && _swipeDirection == 2) || (this.direction == 2 && _swipeDirection == 0) || (this.direction == 1 && _swipeDirection == 3) || (this.direction == 3 && _swipeDirection == 1))) {
					this.closePanel();
					return true;
				}

		}
		return false;
	}

	/**
	 * Toggles the panel.
	 */
	public final void toggle() {
		// Only one of these calls acts: each one changes state to 2, which makes the other return.
		this.openPanel();
		this.closePanel();
	}

	/**
	 * This method should be called to destroy the panel when it is exiting from
	 * a particular content view.
	 */
	public final void detachViews() {
		// After this, a running animation's listeners would hit null views.
		this.panelView = null;
		this.contentView = null;
		this.listener = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View view) {
		this.closePanel();
	}

}
