/*
 * Clears the indicator's animation flag once an animator finishes and redraws it, so the dots
 * settle in their final state.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

/**
 * Class Finish Animation
 */
final class DotsIndicatorAnimationEndListener extends AnimatorListenerAdapter {
    final HwDotsIndicator indicator;

    DotsIndicatorAnimationEndListener(HwDotsIndicator hwDotsIndicator) {
        this.indicator = hwDotsIndicator;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        // The same flag is set in onPageScrolled, so it stays true only until the running
        // animation ends.
        indicator.animEnabled = false;
        indicator.invalidate();
        Log.d("HwDotsIndicator", "onAnimationEnd. ");
    }
}
