package com.fentalix.view.tools;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Called when the panel is closed, it clears the slide out animation and
 * restores the base container to its default state.
 */
final class ContentResetListener implements Animation.AnimationListener {

	/** The sliding panel. */
	private SlidingPanel panel;

	/**
	 * Instantiates a new content reset listener.
	 * 
	 * @param panel
	 *            the sliding panel
	 */
	ContentResetListener(final SlidingPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationEnd(android
	 * .view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		// Clearing the animation together with zeroed margins returns the content to its unshifted
		// layout.
		this.panel.contentView.clearAnimation();
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panel.contentView.getLayoutParams();
		animationParams.leftMargin = 0;
		animationParams.rightMargin = 0;
		animationParams.topMargin = 0;
		animationParams.bottomMargin = 0;
		this.panel.contentView.setLayoutParams(animationParams);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
	 * .view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(final Animation animation) {
		// Not used - just here to satisfy the interface.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#
	 * onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
		// Not used - just here to satisfy the interface.
	}
}
