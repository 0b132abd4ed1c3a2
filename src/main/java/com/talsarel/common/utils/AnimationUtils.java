package com.talsarel.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations built in code.
 */
public class AnimationUtils {

	/** Duration of scaleWithAlf, in ms. */
	private static final long SCALE_DURATION = 300;

	/**
	 * Fades a view from one alpha to another over durationMs; the end state is kept.
	 */
	public static void alpha(View view, long durationMs, float fromAlpha, float toAlpha) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMs);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * Runs alpha, scale (about the view's centre) and vertical move (in px) together; the end state
	 * is kept.
	 */
	public static void scaleWithAlf(View view, float fromAlpha, float toAlpha, float fromScale,
			float toScale, float fromY, float toY) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(0, 0, fromY, toY));
		set.setDuration(SCALE_DURATION);
		set.setFillAfter(true);
		view.startAnimation(set);
	}
}
