/*
 * Sits between HwViewPager and a client OnPageChangeListener, turning padded adapter positions
 * into real page indexes before forwarding each callback. With looping on, it calls
 * HwViewPager.jumpToRealPosition with the mapped index when the pager rests on a boundary copy.
 * lastOffset links consecutive scroll calls, and lastPosition suppresses repeated selections.
 */
package com.hihonor.uikit.hwviewpager.widget;

final class PagerPageChangeDispatcher implements OnPageChangeListener {
    final HwViewPager pager;
    private float lastOffset;
    /**
     * Starts at -1, so the first selection of any real page is forwarded.
     */
    private float lastPosition;
    private final OnPageChangeListener listener;

    PagerPageChangeDispatcher(HwViewPager viewPager, OnPageChangeListener pageChangeListener) {
        pager = viewPager;
        lastOffset = -1;
        lastPosition = -1;
        listener = pageChangeListener;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        HwPagerAdapter adapter = pager.adapter;
        if (adapter != null) {
            int currentItem = pager.currentItem;
            int realPosition = currentItem;
            if ((adapter instanceof InfinitePagerAdapter) && pager.loopEnabled) {
                realPosition = ((InfinitePagerAdapter) adapter).toRealPosition(currentItem);
            }
            // Once scrolling settles on a boundary copy, jump to the matching real page.
            if (pager.loopEnabled && state != 2 && (currentItem == 1 || currentItem == adapter.getCount() - 2)) {
                HwViewPager.jumpToRealPosition(pager, realPosition);
            }
        }
        listener.onPageScrollStateChanged(state);
    }

    @Override
    public final void onPageSelected(int position) {
        HwPagerAdapter adapter = pager.adapter;
        if ((adapter instanceof InfinitePagerAdapter) && pager.loopEnabled) {
            position = ((InfinitePagerAdapter) adapter).toRealPosition(position);
        }
        // A copy maps to the same index as its real page: with 3 pages, positions 2 and 5 both
        // give 0, so moving between them reports nothing new.
        if (lastPosition != position) {
            lastPosition = position;
            listener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrolled(float positionOffset, int position, int offsetPixels) {
        HwPagerAdapter adapter = pager.adapter;
        if (adapter != null) {
            int realPosition;
            if ((adapter instanceof InfinitePagerAdapter) && pager.loopEnabled) {
                realPosition = ((InfinitePagerAdapter) adapter).toRealPosition(position);
            } else {
                realPosition = position;
            }
            // An offset of 0 is needed in both this call and the previous one, so the jump waits
            // until scrolling has come to rest on the copy.
            if (pager.loopEnabled && positionOffset == 0.0f && lastOffset == 0.0f && (position == 1 || position == adapter.getCount() - 2)) {
                HwViewPager.jumpToRealPosition(pager, realPosition);
            }
            position = realPosition;
        }
        lastOffset = positionOffset;
        listener.onPageScrolled(positionOffset, position, offsetPixels);
    }
}
