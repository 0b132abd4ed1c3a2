package com.talsarel.testing;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: on a device animation time moves on from frame to frame; under Robolectric the clock stands still
 * while the looper runs, so a scroll that re-posts itself until its animation ends (the pull-to-refresh header) would
 * never end. Here each reading of the animation clock is one frame later.
 */
@Implements(AnimationUtils.class)
public class FrameAnimationClock {

    private static final long FRAME_MILLIS = 16;

    private static long frames;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis() + FRAME_MILLIS * ++frames;
    }
}
