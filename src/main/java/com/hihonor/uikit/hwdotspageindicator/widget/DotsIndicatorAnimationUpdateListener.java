/*
 * Feeds each animator frame into the indicator's animProgress and requests a redraw, so the dots
 * are drawn at that progress.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;

/**
 * Class Animation Update
 */
final class DotsIndicatorAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwDotsIndicator indicator;

    DotsIndicatorAnimationUpdateListener(HwDotsIndicator hwDotsIndicator) {
        this.indicator = hwDotsIndicator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator built from float values; any other value type throws
        // ClassCastException.
        indicator.animProgress = (float) valueAnimator.getAnimatedValue();
        indicator.invalidate();
    }
}
