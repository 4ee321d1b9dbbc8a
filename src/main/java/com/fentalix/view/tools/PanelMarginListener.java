package com.fentalix.view.tools;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Called when the panel is slid out, it clears the slide out animation of the
 * content and keeps the content shifted by the panel's size.
 * 
 */
final class PanelMarginListener implements Animation.AnimationListener {

	/** The sliding panel. */
	private SlidingPanel panel;

	/**
	 * Instantiates a new panel margin listener.
	 * 
	 * @param panel
	 *            the sliding panel
	 */
	PanelMarginListener(final SlidingPanel panel) {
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
		// The fill-after animation is cleared and replaced by real margins, so the content stays
		// shifted and touch targets match what is drawn.
		this.panel.contentView.clearAnimation();
		final RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.panel.contentView.getLayoutParams();
		switch (this.panel.direction) {
			case 0:
				// The content shifts by the panel's full size, opposite the direction for 0 and 1
				// and along it for 2 and 3, matching openPanel.
				animationParams.leftMargin = -this.panel.panelView.getWidth();
				animationParams.rightMargin = this.panel.panelView.getWidth();
				break;
			case 1:
				animationParams.topMargin = -this.panel.panelView.getHeight();
				animationParams.bottomMargin = this.panel.panelView.getHeight();
				break;
			case 2:
				animationParams.leftMargin = this.panel.panelView.getWidth();
				animationParams.rightMargin = -this.panel.panelView.getWidth();

				break;
			case 3:
				animationParams.topMargin = this.panel.panelView.getHeight();
				animationParams.bottomMargin = -this.panel.panelView.getHeight();

				break;
		}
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
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationStart(android
	 * .view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
		// Not used - just here to satisfy the interface.
	}

}
