/*
 * Fades a view from fully transparent to opaque; the shorter overloads default to 300 ms and no
 * delay.
 */
package com.evsafen.ui.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class JieAnimation {

    public static void fadeIn(View view) {
        fadeIn(view, 300L);
    }

    public static void fadeIn(View view, long duration) {
        fadeIn(view, duration, 0L);
    }

    public static void fadeIn(View view, long duration, long delay) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        // The fade starts delay ms after startAnimation.
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }
}
