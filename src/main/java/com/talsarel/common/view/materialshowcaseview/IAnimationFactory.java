/*
 * Declares a callback-driven animation contract: the fade methods take a view, a duration and a
 * listener, and a showcase view can be moved to a target point.
 */
package com.talsarel.common.view.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

public interface IAnimationFactory {
    void fadeInView(View view, long length, AnimationStartListener animationStartListener);

    void fadeOutView(View view, long length, AnimationEndListener animationEndListener);

    void animateTargetToPoint(MaterialShowcaseView materialShowcaseView, Point point);


    interface AnimationStartListener {
        void onAnimationStart();
    }


    interface AnimationEndListener {
        void onAnimationEnd();
    }
}
