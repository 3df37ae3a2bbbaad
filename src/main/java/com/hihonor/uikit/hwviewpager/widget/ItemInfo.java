/*
 * Plain holder for one pager page's state; the constructor fills everything except offset.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * One live page of the pager: the adapter's key object, its position, its width as a fraction of
 * the pager and its left edge in those fractions.
 */
final class ItemInfo {
    Object object;
    int position;
    float widthFactor;
    /**
     * Not set by the constructor, so it stays 0 until something assigns it.
     */
    float offset;

    ItemInfo(Object obj, int position, float widthFactor) {
        object = obj;
        this.position = position;
        this.widthFactor = widthFactor;
    }
}
