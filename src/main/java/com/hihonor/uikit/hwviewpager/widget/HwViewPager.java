/*
 * Keeps a sorted list of ItemInfo records, one per live page. Each record holds the adapter
 * object, position, width factor and offset in page widths. populate rebuilds this window around
 * currentItem, and every scroll is a scrollTo of offset times client width. A touch runs
 * touchDown, then checkDragStart, then performDrag; on release a target page is picked by fling or
 * threshold. The pager reaches that page through setCurrentItemInternal and a Scroller settle that
 * computeScroll advances and completeScroll ends. Saved state keeps the current item and the
 * adapter's state.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import gesture.FlingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lays its pages side by side, follows a horizontal drag and settles on a page. Only the pages
 * within the offscreen limit of the current one exist. While looping, the adapter is wrapped in
 * an InfinitePagerAdapter: the pager works on padded positions and its listeners see real ones.
 */
public class HwViewPager extends ViewGroup {
    /**
     * Scroll states: 0 idle, 1 dragging, 2 settling.
     */
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * The copies InfinitePagerAdapter puts before the first real page.
     */
    private static final int LOOP_PADDING = 2;
    /**
     * Upper bound, in milliseconds, on any settle animation.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    /**
     * These fling thresholds are in dp and are scaled by the density in the constructor. Example:
     * at density 3 a fling needs over 1200 px/s and more than 75 px of travel.
     */
    private static final int MIN_FLING_VELOCITY = 400;
    private static final int MIN_FLING_DISTANCE = 25;
    /**
     * A slow drag settles on the next page once it is shown by this fraction.
     */
    private static final float SCROLL_THRESHOLD = 0.5f;
    /**
     * items is sorted with this after every change. performDrag takes the first and last entries
     * as scroll bounds, and infoForScroll keeps the last match, so both depend on the order it
     * gives.
     */
    private static final Comparator COMPARATOR = new ItemInfoComparator();

    HwPagerAdapter adapter;
    /**
     * Internal positions, currentItem included, are positions in the held adapter, which means
     * padded positions while looping.
     */
    int currentItem;
    boolean loopEnabled;
    int scrollState;

    /**
     * Holds only the live pages: positions from currentItem minus offscreenPageLimit to
     * currentItem plus it, clipped to the adapter's range.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final Runnable endScrollRunnable = new EndScrollRunnable(this);
    private final FlingListener flingListener = new PagerFlingListener(this);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int flingDistance;
    private PagerDataSetObserver observer;
    /**
     * Obtained on the first touch event and recycled in endDrag, so it exists only during a
     * gesture.
     */
    private VelocityTracker velocityTracker;
    private int offscreenPageLimit = 1;
    /**
     * The value -1 means no restore is pending. onRestoreInstanceState sets it when there is no
     * adapter, and the next setAdapter uses it up.
     */
    private int restoredCurItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;
    private boolean beingDragged;
    /**
     * Touch coordinates recorded at the down event. lastMotionX moves with each drag step and
     * carries the sub-pixel remainder.
     */
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new QuinticEaseOutInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_FLING_DISTANCE * density);
        ViewCompat.setOnApplyWindowInsetsListener(this, new PagerWindowInsetsListener(this));
    }

    /**
     * Destroys the pages of the previous adapter and shows the first page of the new one, or the
     * page restored before an adapter was set.
     */
    public void setAdapter(HwPagerAdapter pagerAdapter) {
        // The old adapter loses the pager observer first, so its notifyDataSetChanged no longer
        // reaches this pager. Its pages are then destroyed inside one update bracket.
        if (adapter != null) {
            adapter.setViewPagerObserver(null);
            adapter.startUpdate(this);
            for (ItemInfo item : items) {
                adapter.destroyItem(this, item.position, item.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            currentItem = 0;
            scrollTo(0, 0);
        }
        adapter = loopEnabled && pagerAdapter != null ? new InfinitePagerAdapter(pagerAdapter, true) : pagerAdapter;
        // Passing null leaves the pager with no pages and no observer attached.
        if (adapter == null) {
            return;
        }
        // One observer is created on first use and reused for every later adapter.
        if (observer == null) {
            observer = new PagerDataSetObserver(this);
        }
        adapter.setViewPagerObserver(observer);
        // A restored position is applied once and then cleared. It is a padded position while
        // looping, since currentItem is saved unchanged.
        if (restoredCurItem >= 0) {
            adapter.restoreState(restoredAdapterState, restoredClassLoader);
            setCurrentItemInternal(restoredCurItem, false, true, 0);
            restoredCurItem = -1;
            restoredAdapterState = null;
            restoredClassLoader = null;
        } else {
            // While looping, LOOP_PADDING is the padded position of real page 0. The always flag
            // forces a populate even though currentItem was already reset to 0.
            setCurrentItemInternal(loopEnabled ? LOOP_PADDING : 0, false, true, 0);
        }
    }

    /**
     * Returns the adapter as it was set, without the looping wrapper.
     */
    public HwPagerAdapter getAdapter() {
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getAdapter() : adapter;
    }

    /**
     * Looping wraps the adapter, so the adapter already set is set again.
     */
    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
        // The unwrapped adapter is set again, which destroys all pages and restarts at real page
        // 0, or at a pending restored position. The current page is not kept.
        setAdapter(getAdapter());
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public float getScrollThreshold() {
        return SCROLL_THRESHOLD;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is stored inside a PagerPageChangeDispatcher that holds this pager, and
        // every callback goes through that wrapper.
        listeners.add(new PagerPageChangeDispatcher(this, listener));
    }

    /**
     * The real position of the current page.
     */
    public int getCurrentItem() {
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).toRealPosition(currentItem) : currentItem;
    }

    /**
     * Scrolls smoothly once the pager has been laid out, and jumps before that.
     */
    public void setCurrentItem(int item) {
        setCurrentItem(item, isLaidOut());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // A real position becomes a padded one by adding LOOP_PADDING; for example, real 0 becomes
        // 2. setCurrentItemInternal then clamps it, and asking for the current page again does
        // nothing.
        setCurrentItemInternal(adapter instanceof InfinitePagerAdapter ? item + LOOP_PADDING : item, smoothScroll, false, 0);
    }

    /**
     * Pages further than limit from the current one are destroyed. The limit is at least 1, so a
     * drag always has a neighbour to show.
     */
    public void setOffscreenPageLimit(int limit) {
        // Example: limit 2 with current page 5 keeps pages 3 to 7 after the populate below.
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    /**
     * Moves from a boundary copy to the real page it shows, without animation.
     */
    static void jumpToRealPosition(HwViewPager pager, int realPosition) {
        // Unlike setCurrentItem, this adds the padding whatever the adapter is. Without the always
        // flag it does nothing when the pager is already there.
        pager.setCurrentItemInternal(realPosition + LOOP_PADDING, false, false, 0);
    }

    final void moveToNextPage() {
        // The target is clamped, so at the last page this does nothing. With velocity 0 the settle
        // uses the distance-based duration.
        setCurrentItemInternal(currentItem + 1, true, false, 0);
    }

    final void moveToPreviousPage() {
        setCurrentItemInternal(currentItem - 1, true, false, 0);
    }

    final void setScrollState(int newState) {
        // Repeated states are not reported, so listeners see each transition only once.
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrollStateChanged(newState);
        }
    }

    final void populate() {
        populate(currentItem);
    }

    /**
     * Drops the pages the adapter no longer has (POSITION_NONE, or past its count), moves the
     * ones it moved, and shows the current page again.
     */
    final void dataSetChanged() {
        int count = adapter.getCount();
        adapter.startUpdate(this);
        // Walking backwards lets records be removed by index without skipping the next one.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = items.get(i);
            int newPosition = adapter.getItemPosition(item.object);
            if (newPosition == HwPagerAdapter.POSITION_NONE
                    || (newPosition == HwPagerAdapter.POSITION_UNCHANGED ? item.position : newPosition) >= count) {
                items.remove(i);
                adapter.destroyItem(this, item.position, item.object);
            } else if (newPosition != HwPagerAdapter.POSITION_UNCHANGED) {
                item.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        // Moved positions can break the order, so the list is sorted again.
        Collections.sort(items, COMPARATOR);
        // Clamping with count 0 gives 0, and setCurrentItemInternal then returns early; every
        // record has already been destroyed by then, so no pages remain. The always flag forces a
        // repopulate even when the index is unchanged.
        setCurrentItemInternal(Math.max(0, Math.min(currentItem, count - 1)), false, true, 0);
        requestLayout();
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        // An empty or missing adapter leaves currentItem and the pages untouched.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (!always && item == currentItem && !items.isEmpty()) {
            return;
        }
        // This is captured before populate overwrites currentItem, so onPageSelected fires only on
        // a real change.
        boolean dispatchSelected = item != currentItem;
        populate(item);
        scrollToItem(item, smoothScroll, velocity, dispatchSelected);
    }

    private void populate(int newCurrentItem) {
        currentItem = newCurrentItem;
        if (adapter == null) {
            return;
        }
        // Example: with limit 1 and count 5, current 0 gives pages 0 to 1 and current 4 gives
        // pages 3 to 4.
        int start = Math.max(0, currentItem - offscreenPageLimit);
        int end = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = items.get(i);
            if (item.position < start || item.position > end) {
                items.remove(i);
                adapter.destroyItem(this, item.position, item.object);
            }
        }
        for (int position = start; position <= end; position++) {
            // Existing pages are kept as they are and only missing positions are created. A page
            // whose content changed is refreshed only through dataSetChanged.
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position, adapter.getPageWidth(position)));
            }
        }
        Collections.sort(items, COMPARATOR);
        // Each page starts where the pages before it end, in fractions of the pager's width.
        float offset = 0.0f;
        // Offsets count from position 0, destroyed pages included, so a page's scroll position
        // stays the same as the window moves. Example: with every width 1.0 and start 3, the first
        // live page gets offset 3.0.
        for (int position = 0; position < start; position++) {
            offset += adapter.getPageWidth(position);
        }
        for (ItemInfo item : items) {
            item.offset = offset;
            offset += item.widthFactor;
        }
        ItemInfo current = infoForPosition(currentItem);
        adapter.setPrimaryItem(this, currentItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        ItemInfo info = infoForPosition(item);
        // A target with no record scrolls to 0. Example: client width 1080 and offset 2.0 give
        // 2160.
        int destX = info != null ? (int) (getClientWidth() * info.offset) : 0;
        if (dispatchSelected) {
            // Selection is announced before any scrolling starts.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPageSelected(item);
            }
        }
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
        } else {
            // A jump first ends any running settle at that settle's destination, then overwrites
            // the scroll and reports the new offset at once.
            completeScroll(false);
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    /**
     * The settle lasts longer for longer distances and shorter for faster flings, at most
     * MAX_SETTLE_DURATION ms.
     */
    private void smoothScrollTo(int x, int velocity) {
        int startX = getScrollX();
        int dx = x - startX;
        // A settle of zero distance ends at once with a repopulate and the idle state, and no
        // animation runs.
        if (dx == 0) {
            completeScroll(false);
            populate();
            setScrollState(0);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // Example: velocity 2000 px/s and dx 540 give 4 × round(270) = 1080 ms, capped to 600.
        // With no velocity and client width 1080, the same dx gives (0.5 + 1) × 100 = 150 ms.
        int duration = velocity != 0 ? 4 * Math.round(1000 * Math.abs((float) dx / velocity))
                : (int) ((Math.abs(dx) / (float) getClientWidth() + 1) * 100);
        scroller.startScroll(startX, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        // From here, computeScroll runs on each frame and keeps asking for frames until the
        // scroller finishes.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            if (x != getScrollX()) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            postInvalidateOnAnimation();
            return;
        }
        // completeScroll returns at once when the pager is not settling, so ordinary frames only
        // pay for the state check.
        completeScroll(true);
    }

    /**
     * Ends a settle at its destination. The idle state follows at once, or on the next animation
     * frame when postEvents is set.
     */
    private void completeScroll(boolean postEvents) {
        // Only a settle is completed; a drag or a jump leaves the state unchanged.
        if (scrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        scroller.abortAnimation();
        int x = scroller.getCurrX();
        if (x != getScrollX()) {
            scrollTo(x, 0);
            pageScrolled(x);
        }
        // Called from computeScroll, the idle report and repopulate wait for the next animation
        // frame. Called from a jump, they happen now, before the new scrollTo.
        if (postEvents) {
            postOnAnimation(endScrollRunnable);
        } else {
            endScrollRunnable.run();
        }
    }

    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        // With no pages or an unmeasured pager nothing is reported, which also avoids dividing by
        // a zero width.
        if (items.isEmpty() || width == 0) {
            return;
        }
        ItemInfo info = infoForScroll(xpos, width);
        int offsetPixels = xpos - (int) (info.offset * width);
        // Example: width 1000, a page at offset 1.0 with factor 1.0, and xpos 1250 give position
        // 1, 250 px and a page offset of 0.25.
        float pageOffset = offsetPixels / (info.widthFactor * width);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageScrolled(pageOffset, info.position, offsetPixels);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // A wheel turned towards the user (negative vertical scroll) flings to the next page.
        if (event.getAction() == MotionEvent.ACTION_SCROLL
                && flingListener.onFling(-event.getAxisValue(MotionEvent.AXIS_VSCROLL))) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
            checkDragStart(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        // The pager takes over the gesture only after checkDragStart starts a drag, or after a
        // touch that caught a settle.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages the down event is declined, so the rest of the gesture goes elsewhere.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(ev);
                }
                if (beingDragged) {
                    performDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int width = getClientWidth();
                    ItemInfo info = infoForScroll(getScrollX(), width);
                    float pageOffset = ((float) getScrollX() / width - info.offset) / info.widthFactor;
                    int target;
                    // A fling goes to the page it moves towards, a slow drag to the page shown
                    // past the threshold.
                    if (Math.abs(ev.getX() - initialMotionX) > flingDistance && Math.abs(velocity) > minFlingVelocity) {
                        // A rightward fling (positive velocity) targets the page at the left of
                        // the view; a leftward fling targets the one after it. Example: between
                        // pages 2 and 3, a leftward fling targets 3.
                        target = velocity > 0 ? info.position : info.position + 1;
                    } else {
                        // Example: a page offset of 0.6 from page 2 settles on 3, while 0.4
                        // settles back on 2.
                        target = pageOffset >= SCROLL_THRESHOLD ? info.position + 1 : info.position;
                    }
                    // The always flag makes a release on the current page still settle back to
                    // that page's edge. The fling velocity shortens the settle.
                    setCurrentItemInternal(target, true, true, velocity);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    // A cancelled drag settles back on the current page without selecting it
                    // again.
                    scrollToItem(currentItem, true, 0, false);
                }
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A touch while settling catches the page where it is.
     */
    private void touchDown(MotionEvent ev) {
        initialMotionX = ev.getX();
        initialMotionY = ev.getY();
        lastMotionX = initialMotionX;
        // Unlike checkDragStart, this path does not ask the parent to stop intercepting.
        if (scrollState == SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            beingDragged = true;
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    /**
     * A drag starts once the touch moved past the slop, mostly sideways. Vertical moves are left
     * to the parent.
     */
    private void checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - initialMotionX);
        // Example: with slop 16, a move 30 sideways and 10 down starts a drag. A move 30 sideways
        // and 20 down does not, since half of 30 is not over 20.
        if (dx > touchSlop && dx * 0.5f > Math.abs(ev.getY() - initialMotionY)) {
            beingDragged = true;
            ViewParent parent = getParent();
            if (parent != null) {
                // Once dragging starts, the parent may no longer take the gesture back, for
                // example for vertical scrolling.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    /**
     * Moves with the finger, within the first and last pages that exist.
     */
    private void performDrag(float x) {
        int width = getClientWidth();
        // A finger moving right lowers scrollX, which brings earlier pages into view.
        float scrollX = getScrollX() + lastMotionX - x;
        float left = items.get(0).offset * width;
        // The right bound is the last live page's left edge, so a drag can show at most that page
        // fully and nothing past it.
        float right = items.get(items.size() - 1).offset * width;
        scrollX = Math.max(left, Math.min(scrollX, right));
        // The pixel fraction lost to int scrolling is kept for the next move.
        lastMotionX = x + scrollX - (int) scrollX;
        // Example: x 100 and scrollX 250.7 store 100.7, so the lost 0.7 px is applied on the next
        // move.
        scrollTo((int) scrollX, 0);
        pageScrolled((int) scrollX);
    }

    /**
     * Both touch paths call this. It leaves the scroll state alone; a settle or a later touch sets
     * that.
     */
    private void endDrag() {
        beingDragged = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes whatever size its parent allows; under UNSPECIFIED, getDefaultSize with
        // 0 gives 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getClientWidth();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = infoForChild(child);
            float widthFactor = info != null ? info.widthFactor : 1.0f;
            // Each page gets the client width times its width factor. A child with no record gets
            // the full width.
            child.measure(MeasureSpec.makeMeasureSpec((int) (width * widthFactor), MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    /**
     * Outside a drag or settle, the pager rests on its current page, also after a size change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = infoForChild(child);
            if (info != null) {
                // Pages are placed by their offset from position 0, so the content stretches to
                // the right and scrollX decides what shows. Children with no record are measured
                // but never laid out.
                int left = getPaddingLeft() + (int) (width * info.offset);
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        ItemInfo current = infoForPosition(currentItem);
        // Skipped while dragging or settling, so layout does not fight the finger or the scroller.
        if (!beingDragged && scrollState != SCROLL_STATE_SETTLING && current != null && (int) (width * current.offset) != getScrollX()) {
            scrollTo((int) (width * current.offset), 0);
            pageScrolled(getScrollX());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // While looping, the saved position is the padded one, which matches what setAdapter and
        // the restore path apply.
        state.position = currentItem;
        if (adapter != null) {
            state.adapterState = adapter.saveState();
        }
        // The SavedState travels inside an RtlSavedState, and restore unwraps it in the same
        // order.
        return new RtlSavedState(state);
    }

    /**
     * Without an adapter yet, the position is kept for the next setAdapter.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // A state of any other type goes to the superclass unchanged.
        if (!(parcelable instanceof RtlSavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState state = (SavedState) ((RtlSavedState) parcelable).getSuperState();
        super.onRestoreInstanceState(state.getSuperState());
        if (adapter != null) {
            // With an adapter present, the position is applied at once and forced, so pages are
            // rebuilt even at the same index.
            adapter.restoreState(state.adapterState, state.loader);
            setCurrentItemInternal(state.position, false, true, 0);
        } else {
            restoredCurItem = state.position;
            restoredAdapterState = state.adapterState;
            restoredClassLoader = state.loader;
        }
    }

    private int getClientWidth() {
        // This is 0 before the first measure, and pageScrolled guards against that.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo item : items) {
            if (adapter.isViewFromObject(child, item.object)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The last page whose left edge is at or before xpos.
     */
    private ItemInfo infoForScroll(int xpos, int width) {
        // Starting from the first record maps a scroll left of every page to that first page.
        // items must not be empty, since get(0) throws otherwise.
        ItemInfo info = items.get(0);
        for (ItemInfo item : items) {
            // Example: width 1000, offsets 0, 1 and 2, and xpos 1500 give the page at offset 1.
            if ((int) (item.offset * width) <= xpos) {
                info = item;
            }
        }
        return info;
    }

    /**
     * The pager's own state: its current item and the adapter's state.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader classLoader) {
            super(in, classLoader);
            // Falls back to the pager's own class loader when none is given, and uses it to read
            // the adapter state.
            loader = classLoader != null ? classLoader : HwViewPager.class.getClassLoader();
            position = in.readInt();
            adapterState = in.readParcelable(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Writes in the order the Parcel constructor reads: the position, then the adapter
            // state.
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }
    }

    /**
     * The state the pager hands to the framework, with its SavedState inside.
     */
    public static class RtlSavedState extends AbsSavedState {
        public static final Parcelable.Creator CREATOR = new RtlSavedStateCreator();

        RtlSavedState(Parcelable superState) {
            super(superState);
        }

        RtlSavedState(Parcel in, ClassLoader classLoader) {
            super(in, classLoader != null ? classLoader : HwViewPager.class.getClassLoader());
        }
    }
}
