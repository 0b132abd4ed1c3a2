package com.talsarel.common.view.materialshowcaseview;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a showcase in and out, and moves its highlight to a point.
 */
class AnimationFactory implements IAnimationFactory {

    @Override
    public void fadeInView(View view, long length, final AnimationStartListener animationStartListener) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(length);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationStartListener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
    }

    @Override
    public void fadeOutView(View view, long length, final AnimationEndListener animationEndListener) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(length);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationEndListener.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    @Override
    public void animateTargetToPoint(MaterialShowcaseView materialShowcaseView, Point point) {
        materialShowcaseView.setPosition(point);
    }
}
