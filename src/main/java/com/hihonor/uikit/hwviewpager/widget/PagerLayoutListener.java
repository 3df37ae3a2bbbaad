/*
 * Unregisters itself on the first global layout callback, so it fires once and does nothing else
 * to the pager.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.ViewTreeObserver;

final class PagerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HwViewPager pager;

    PagerLayoutListener(HwViewPager hwViewPager) {
        pager = hwViewPager;
    }

    @Override
    public final void onGlobalLayout() {
        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
