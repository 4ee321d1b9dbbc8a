/*
 * Builds the panel icons' open and close rotations, a quarter turn about the view's own centre
 * over 300 ms.
 */
package com.fentalix.weather.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/** 面板打开/关闭时设置图标、箭头的旋转动画（0到90度，再转回） */
public final class AnimationFactory {
	public static Animation getOpenAnimation() {
		return rotate(0f, 90f);
	}

	public static Animation getCloseAnimation() {
		return rotate(90f, 0f);
	}

	private static Animation rotate(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300L);
		// Keeps the end angle, so an opened icon stays turned until closing.
		animation.setFillAfter(true);
		return animation;
	}
}
