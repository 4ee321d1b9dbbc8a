package com.fentalix.view.tools;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Called when the panel animation is complete and the panel is now in its
 * positive state awaiting input from the container.
 */
final class PanelOpenFinishListener implements Animation.AnimationListener {

	/** The sliding panel. */
	private SlidingPanel panel;

	/**
	 * Instantiates a new panel open finish listener.
	 * 
	 * @param panel
	 *            the sliding panel
	 */
	PanelOpenFinishListener(final SlidingPanel panel) {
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
		// Zero margins put the open panel at its laid-out spot, replacing the animated offset.
		this.panel.panelView.clearAnimation();
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panel.panelView.getLayoutParams();
		animationParams.leftMargin = 0;
		animationParams.rightMargin = 0;
		animationParams.topMargin = 0;
		animationParams.bottomMargin = 0;
		this.panel.panelView.setLayoutParams(animationParams);
		// The state is set before the callback so the listener can close the panel at once.
		this.panel.state = 0;
		if (this.panel.listener != null) {
			this.panel.listener.onPanelOpened(this.panel);
		}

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
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationStart(android
	 * .view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
		// Not used - just here to satisfy the interface.
	}
}
