/*
 * Ties auto-scroll to the window: attaching records the attached state and starts scrolling, and
 * detaching stops it, each only while autoPlay is set.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.view.View;

final class DotsPageAttachStateListener implements View.OnAttachStateChangeListener {
    final HwDotsPageIndicator indicator;

    DotsPageAttachStateListener(HwDotsPageIndicator dotsPageIndicator) {
        this.indicator = dotsPageIndicator;
    }

    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        indicator.attached = true;
        if (indicator.autoPlay) {
            indicator.startAutoScroll();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View detachedView) {
        // stopAutoScroll clears autoPlay, so after a detach a later attach does not resume
        // scrolling until startAutoScroll is called again.
        indicator.attached = false;
        if (indicator.autoPlay) {
            indicator.stopAutoScroll();
        }
    }
}
