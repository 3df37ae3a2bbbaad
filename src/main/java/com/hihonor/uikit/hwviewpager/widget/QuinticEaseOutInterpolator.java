/*
 * Interpolator that starts steep and levels off, so an animation moves fast at first and slows to
 * a stop at input 1.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.animation.Interpolator;

/**
 * Ease-out curve 1 + (input - 1)^5: 0 gives 0, 0.5 gives 0.96875 and 1 gives 1.
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    QuinticEaseOutInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        // Shifting by one puts the flat point of the fifth power at input 1, where the slope
        // becomes zero.
        float shifted = input - 1.0f;
        return (shifted * shifted * shifted * shifted * shifted) + 1.0f;
    }
}
