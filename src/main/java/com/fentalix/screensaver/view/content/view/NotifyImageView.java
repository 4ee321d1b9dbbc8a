package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

/** An image button that can play an animation after a delay, to draw the eye. */
public class NotifyImageView extends ImageView {

	public NotifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playAnimation(final Animation animation, int delayMs) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startAnimation(animation);
			}
		}, delayMs);
	}
}
