/*
 * Builds a one-shot horizontal shake animator for a view, sized in density-independent units so it
 * looks the same on every screen.
 */
package com.gartalin.moudle_app.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations used as input feedback.
 */
public class Animation {

    /**
     * Shakes the view left and right around its place, for example to mark an invalid field. The
     * caller starts the returned animator.
     */
    public static ObjectAnimator jitterWirhLR(View view) {
        // 8 dp in pixels: at density 2 the view swings 16 px each way, then 8 px, and ends at 0 so
        // it rests where it began.
        float x = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -x, x, -x, x, -x / 2, x / 2, 0);
        animator.setDuration(400);
        return animator;
    }
}
