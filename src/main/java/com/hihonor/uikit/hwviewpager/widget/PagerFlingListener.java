/*
 * Turns a fling into a single-page move. A near-zero velocity or a nonzero pager scrollState
 * returns false; otherwise positive velocity moves to the next page and negative to the previous,
 * returning true.
 */
package com.hihonor.uikit.hwviewpager.widget;

import gesture.FlingListener;

final class PagerFlingListener implements FlingListener {
    final HwViewPager pager;

    PagerFlingListener(HwViewPager hwViewPager) {
        pager = hwViewPager;
    }

    @Override
    public final boolean onFling(float velocity) {
        if (Math.abs(velocity - 0.0f) < 1.0E-6f) {
            return false;
        }
        if (pager.scrollState != 0) {
            return false;
        }
        int direction = velocity > 0.0f ? 1 : -1;
        if (direction == 1) {
            pager.moveToNextPage();
        } else {
            pager.moveToPreviousPage();
        }
        return true;
    }
}
