/*
 * Runs one auto-scroll tick. It advances the bound pager by one page, or wraps to page 0 when
 * looping is off, then reposts itself on the indicator's handler while autoPlay stays on.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.util.Log;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

final class DotsPageAutoScrollTask implements Runnable {
    DotsPageAutoScrollTask(HwDotsPageIndicator hwDotsPageIndicator) {
        indicator = hwDotsPageIndicator;
    }

    final HwDotsPageIndicator indicator;

    @Override
    public final void run() {
        // With no pager or adapter, the task neither moves nor reposts, so the chain of ticks ends
        // here.
        if (indicator.viewPager == null || indicator.viewPager.getAdapter() == null) {
            Log.w("HwDotsPageIndicator", "Runnable, mViewPager=" + indicator.viewPager);
            return;
        }
        HwPagerAdapter pagerAdapter = indicator.viewPager.getAdapter();
        // A single page or none also ends the chain, because the repost is inside this branch.
        if (pagerAdapter.getCount() >= 2) {
            int currentPage = indicator.viewPager.getCurrentItem();
            // without looping, jump back to the first page after the last one
            if (!indicator.viewPager.isLoopEnabled() && currentPage
                    == pagerAdapter.getCount() - 1) {
                // The wrap to page 0 is not animated. For example, with 4 pages and no looping,
                // page 3 jumps straight to 0.
                indicator.viewPager.setCurrentItem(0, false);
            } else {
                indicator.viewPager.setCurrentItem(currentPage
                        + 1, true);
            }
            // Ticks repeat only while autoPlay stays true; stopAutoScroll clears it.
            if (indicator.autoPlay) {
                // Posts the indicator's autoScrollTask field, the object that start and stop
                // remove, and waits autoScrollInterval rather than the fixed first delay.
                indicator.autoScrollHandler.postDelayed(indicator.autoScrollTask,
                        indicator.autoScrollInterval);
            }
        } else {
            Log.w("HwDotsPageIndicator", "the page count is less than two");
        }
    }
}
