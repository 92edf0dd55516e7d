package com.talmetra.arena.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Wraps one scale-in view animation whose duration, delay and listener the caller gives.
 */
public class AnimationController {

	/** Grows the view from its centre to full size. */
	public void scaleIn(View view, long durationMillis, long delayMillis, Animation.AnimationListener listener) {
		// Starts at a tenth of full size on both axes, pivoting at half the view's own width and
		// height.
		ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		// The offset delays the start without shortening durationMillis.
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}
