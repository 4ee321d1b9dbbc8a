package com.fentalix.view.tools;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Called when the panel is finished closing.
 * 
 */
final class PanelCloseFinishListener implements Animation.AnimationListener {

	/** The sliding panel. */
	private SlidingPanel panel;

	/**
	 * Instantiates a new panel close finish listener.
	 * 
	 * @param panel
	 *            the sliding panel
	 */
	PanelCloseFinishListener(final SlidingPanel panel) {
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
		// These margins restore those from setOffset, hiding the panel again.
		this.panel.panelView.clearAnimation();
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panel.panelView.getLayoutParams();
		switch (this.panel.direction) {
			case 0:
				animationParams.leftMargin = this.panel.offset;
				animationParams.rightMargin = - this.panel.offset;
				break;
			case 1:
				animationParams.topMargin = this.panel.offset;
				animationParams.bottomMargin = - this.panel.offset;
				break;
			case 2:
				animationParams.leftMargin = - this.panel.offset;
				animationParams.rightMargin = this.panel.offset;
				break;
			case 3:
				animationParams.topMargin = - this.panel.offset;
				animationParams.bottomMargin = this.panel.offset;
				break;
		}
		this.panel.panelView.setLayoutParams(animationParams);
		// Setting state 1 before the callback lets the listener reopen the panel.
		this.panel.state = 1;
		if (this.panel.listener != null) {
			this.panel.listener.onPanelClosed(this.panel);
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
