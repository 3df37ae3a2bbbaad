/*
 * Callback contract the pager uses to report scroll progress, the newly selected page and scroll
 * state changes.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * Page callbacks of HwViewPager. Scroll states are 0 (idle), 1 (dragging) and 2 (settling).
 */
public interface OnPageChangeListener {
    void onPageScrolled(float positionOffset, int position, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
