/*
 * HwViewPager posts or runs this when a settle completes. Posted from computeScroll, the idle
 * report and the repopulate come after the last scroll frame.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * Resets the pager's scroll state to 0 first, then has it repopulate its pages.
 */
final class EndScrollRunnable implements Runnable {
    final HwViewPager pager;

    EndScrollRunnable(HwViewPager hwViewPager) {
        pager = hwViewPager;
    }

    @Override
    public final void run() {
        pager.setScrollState(0);
        pager.populate();
    }
}
