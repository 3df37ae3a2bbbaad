/*
 * Binds a dots indicator to a pager and moves the dot selection with it. setViewPager copies the
 * page count and scroll threshold, registers a data-set observer and adds the indicator as a
 * page-change listener. Page events then update the current index and animation flag, and each one
 * is passed on to an optional outside listener. Auto-play posts DotsPageAutoScrollTask on a
 * Handler, and an attach listener starts or stops it with the window. Shared fields are
 * package-private so those helper classes can read and write them.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.settings.FlexibleViewPager;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.hwviewpager.widget.OnPageChangeListener;

/**
 * 带动效果的圆点指示器
 *
 */
public class HwDotsPageIndicator extends HwDotsIndicator implements OnPageChangeListener {
    private static final String TAG = "HwDotsPageIndicator";
    /**
     * Milliseconds between auto-scroll ticks.
     */
    private static final int DEFAULT_AUTO_SCROLL_INTERVAL = 5000;
    /**
     * 绑定的ViewPager
     */
    HwViewPager viewPager;
    /**
     * 页面切换监听
     */
    private OnPageChangeListener pageChangeListener;

    /**
     * Swipe fraction, copied from the pager, past which the dot animation is enabled.
     */
    private float scrollThreshold;
    /**
     * check if Indicator attached to window
     */
    boolean attached;
    /**
     * 自动滚动间隔（毫秒）
     */
    int autoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL;

    /**
     * 自动滚动
     */
    Runnable autoScrollTask = new DotsPageAutoScrollTask(this);

    /**
     * 用于调度自动滚动的Handler
     */
    Handler autoScrollHandler;

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            // Design-time previews have no pager, so three placeholder dots are shown.
            pageCount = 3;
        }
        // The handler is made here only when auto-play is already on; startAutoScroll creates one
        // lazily otherwise.
        if (autoPlay) {
            autoScrollHandler = new Handler();
        }
        // Auto-scroll is started and stopped from this listener, so it is tied to attach and
        // detach.
        addOnAttachStateChangeListener(new DotsPageAttachStateListener(this));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == 2) {
            startAnimation();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // When detached, the position argument is ignored and the index is read back from the
        // pager in updateSelection.
        if (attached) {
            super.setCurrentIndex(position);
        } else {
            updateSelection();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
        // With threshold 0.5 and currentIndex 2, a forward swipe enables animation at position 2
        // offset 0.6, and a backward swipe does so at position 1 offset 0.4.
        if ((position == this.currentIndex && positionOffset >= this.scrollThreshold)
                || (position != this.currentIndex && positionOffset <= 1 - scrollThreshold)) {
            animEnabled = true;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(positionOffset, position, positionOffsetPixels);
        }
    }

    @Override
    protected final void updateSelection() {
        // With no pager bound, the selection falls back to index 0.
        currentIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
        super.updateSelection();
    }

    @Override
    public final void setPageCount(int count) {
        super.setPageCount(count);
    }

    /**
     * 设置页面切换监听
     *
     * @param listener 页面切换监听
     */
    public final void setPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * 设置ViewPager
     *
     * @param pager ViewPage
     */
    public final void setViewPager(FlexibleViewPager pager) {
        // A null pager or one without an adapter leaves any earlier binding in place and only
        // logs.
        if (pager == null || pager.getAdapter() == null) {
            Log.w(TAG, "setViewPage, viewPager = " + pager);
            return;
        }
        viewPager = pager;
        // The adapter count is read once here, and later changes arrive through the observer.
        super.setPageCount(viewPager.getAdapter().getCount());
        scrollThreshold = viewPager.getScrollThreshold();
        pager.getAdapter().registerDataSetObserver(
            new DotsPageDataSetObserver(this));
        pager.addOnPageChangeListener(HwDotsPageIndicator.this);
        // Syncs the dots to the pager's current item at the moment of binding.
        updateSelection();
    }

    /**
     * start auto scroll
     */
    public final void startAutoScroll() {
        // Resets the interval, so ticks reposted by the task also use the default 5000 ms.
        autoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL;
        autoPlay = true;
        if (autoScrollHandler == null) {
            autoScrollHandler = new Handler();
        }
        // Removing any pending tick first keeps repeated calls from stacking two chains of ticks.
        autoScrollHandler.removeCallbacks(autoScrollTask);
        autoScrollHandler.postDelayed(autoScrollTask, DEFAULT_AUTO_SCROLL_INTERVAL);
    }

    /**
     * stop auto scroll
     */
    public final void stopAutoScroll() {
        // Clearing autoPlay stops a tick that is already running from reposting, because the task
        // checks this flag before it posts.
        autoPlay = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
        // Dropping the handler means the next startAutoScroll creates a new one.
        autoScrollHandler = null;
    }
}
