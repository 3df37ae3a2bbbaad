/*
 * A pager whose height is forced to the tallest child it has measured, and whose touch handling
 * can be switched off as a whole.
 */
package com.hihonor.android.FloatTasks.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class FlexibleViewPager extends HwViewPager {
    /**
     * Kept across measure passes and never reset, so the height only grows; for example, pages of
     * 300 and 500 px give 500 even if only the 300 px page remains later.
     */
    private int maxChildHeight = 0;

    private boolean swipeEnabled = true;

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When swiping is disabled the event is not dispatched at all, so neither the pager nor
        // its pages see the touch.
        return this.swipeEnabled ? super.dispatchTouchEvent(ev) : false;
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // An unspecified height lets each child report its natural height under the pager's
            // own width spec.
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthMeasureSpec, hSpec);
            int height = child.getMeasuredHeight();
            if (height > this.maxChildHeight) {
                this.maxChildHeight = height;
            }
        }

        // The tallest height is then passed to the pager as an exact spec.
        int hSpec = MeasureSpec.makeMeasureSpec(this.maxChildHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, hSpec);
    }
}
