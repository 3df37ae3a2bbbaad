/*
 * Tests HwViewPager with a simple adapter of bare views in a 100 x 50 window, so each page is 100
 * px wide and scroll positions map to pages in steps of 100. setUp gives every test a fresh pager
 * with five pages and a listener that logs selections and scroll-state changes into events,
 * keeping the last offset and position. idle and settle advance the main looper, and settle also
 * calls computeScroll directly. Helpers send synthetic touch drags and mouse-wheel scrolls. The
 * tests cover page placement, drags and flings, smooth scrolling, wheel paging, looping, saved
 * state, shrinking the adapter, and window insets.
 */
package com.hihonor.uikit.hwviewpager.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HwViewPagerTest {
    private Activity activity;
    private HwViewPager pager;
    private Pages pages;
    private final List<String> events = new ArrayList<>();
    /**
     * Both start at -1 so a test can tell whether the listener has run yet.
     */
    private float lastOffset = -1;
    private int lastPosition = -1;

    /** Plain pages of 100 x 50, keyed by their views. */
    private static final class Pages extends HwPagerAdapter {
        /**
         * Live pages by position; a TreeMap keeps the keys sorted so keySet can be compared with
         * an ordered list.
         */
        final TreeMap<Integer, View> live = new TreeMap<>();
        /**
         * Not final, so a test can shrink the adapter and then call notifyDataSetChanged.
         */
        int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A bare View, so its position and width come only from the pager's layout.
            View view = new View(container.getContext());
            container.addView(view);
            live.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
            live.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new HwViewPager(activity, null);
        // The pager gets 100 x 50 in the window, which makes every page 100 px wide.
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 50));
        pages = new Pages(5);
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(float offset, int position, int offsetPixels) {
                lastOffset = offset;
                lastPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                events.add("selected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                events.add("state:" + state);
            }
        });
        // Lets the first layout run, so pages 0 and 1 exist before any test starts.
        idle();
    }

    private void idle() {
        // 50 ms of simulated time, enough to run pending layout and posted callbacks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calling computeScroll directly advances the scroller outside a draw pass, so getScrollX
        // reads the scroll's final position once the second of idle time has passed.
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    /** Drags from one x to another in the given time, then lifts. */
    private void drag(float from, float to, long millis) {
        long down = SystemClock.uptimeMillis();
        // All events share the down time, so they form one gesture at y 20.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis / 2, MotionEvent.ACTION_MOVE, (from + to) / 2, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, to, 20, 0));
        // The lift comes at twice the time, at the last x; a small millis makes a fast flick and a
        // large one a slow drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * 2, MotionEvent.ACTION_UP, to, 20, 0));
    }

    private boolean wheel(float vscroll) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        // A mouse tool type and mouse source mark the event as wheel input.
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // The test expects -1 to move forward one page and 1 to move back one.
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, vscroll);
        // Returns whether the pager consumed the event.
        return pager.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
    }

    @Test
    public void laysPagesSideBySideWithinTheOffscreenLimit() {
        // At page 0 only pages 0 and 1 exist, so by default one page is kept beside the current
        // one.
        assertEquals(Arrays.asList(0, 1), new ArrayList<>(pages.live.keySet()));
        // Page n starts at x = n * 100.
        assertEquals(100, pages.live.get(1).getLeft());
        assertEquals(100, pages.live.get(1).getWidth());
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(4, false);
        idle();
        // With limit 2 at page 4, pages 2, 3 and 4 stay live and pages 0 and 1 are destroyed.
        assertEquals(Arrays.asList(2, 3, 4), new ArrayList<>(pages.live.keySet()));
        assertEquals(400, pages.live.get(4).getLeft());
        assertEquals(400, pager.getScrollX());
        // A jump without animation logs only the selection, with no scroll-state changes.
        assertEquals(Arrays.asList("selected:4"), events);
    }

    @Test
    public void followsADragAndSettlesOnThePageShownPastTheThreshold() {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 90, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, 30, 20, 0));
        // Dragging from x 90 to 30 moves the content 60 px, so the scroll is 60 and the offset is
        // 60 / 100 = 0.6 on page 0.
        assertEquals(60, pager.getScrollX());
        assertEquals(0.6f, lastOffset, 0.001f);
        assertEquals(0, lastPosition);
        // Lifting 1.5 s after the move makes a slow drag, so the position decides the page: 0.6
        // goes on to page 1, while the 0.4 drag in the next test returns to page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 30, 20, 0));
        settle();
        assertEquals(100, pager.getScrollX());
        assertEquals(1, pager.getCurrentItem());
        // The selection of page 1 is logged between states 1 and 2, and state 0 ends the sequence.
        assertEquals(Arrays.asList("state:1", "selected:1", "state:2", "state:0"), events);
    }

    @Test
    public void aFlingTurnsThePageWhereTheSameSlowDragReturns() {
        // A 40 px drag over a second leaves the offset at 0.4, and the pager returns to page 0.
        drag(90, 50, 1000);
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
        // The same 40 px in 10 ms is fast enough to turn the page.
        drag(90, 50, 10);
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(100, pager.getScrollX());
    }

    @Test
    public void smoothSetCurrentItemScrollsThereAndReportsEachStep() {
        pager.setCurrentItem(2, true);
        assertEquals(2, pager.getCurrentItem());
        // The selection is logged at once, and state 2 follows before any frame has run.
        assertEquals(Arrays.asList("selected:2", "state:2"), events);
        // The live pages move to 1, 2 and 3 around the target straight away, and page 0 is already
        // destroyed.
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(pages.live.keySet()));
        settle();
        assertEquals(200, pager.getScrollX());
        // Once settled, the offset is 0 at position 2, exactly on that page.
        assertEquals(0f, lastOffset, 0f);
        assertEquals(2, lastPosition);
        assertEquals("state:0", events.get(events.size() - 1));
    }

    @Test
    public void aWheelFlingTurnsOnePageOnlyWhileIdle() {
        // The first wheel event turns a page; a second one, sent while that scroll is still
        // running, is not consumed.
        assertTrue(wheel(-1f));
        assertFalse(wheel(-1f));
        assertEquals(1, pager.getCurrentItem());
        settle();
        // Wheeling back from page 1 after settling returns the pager to page 0.
        assertTrue(wheel(1f));
        settle();
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void loopingWrapsPastTheLastPageBackToTheFirst() {
        Pages three = new Pages(3);
        pager.setLoopEnabled(true);
        pager.setAdapter(three);
        assertSame(three, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        // The log is cleared after the jump to page 2, so only the wrap's events are compared.
        events.clear();
        // Item 3 of three pages wraps to item 0; the test expects the scroll to end at 200, not 0.
        pager.setCurrentItem(3, true);
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(200, pager.getScrollX());
        assertEquals(Arrays.asList("selected:0", "state:2", "state:0"), events);
        assertEquals(0, lastPosition);
    }

    @Test
    public void restoresItsSavedCurrentItemIntoTheNextAdapter() {
        // Hierarchy state is saved and restored by view id, so both pagers need the same id.
        pager.setId(7);
        pager.setCurrentItem(3, false);
        SparseArray<Parcelable> saved = new SparseArray<>();
        pager.saveHierarchyState(saved);
        // The saved state goes through a Parcel, so its Parcelable form is really written and read
        // back.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(saved.get(7), 0);
        parcel.setDataPosition(0);
        SparseArray<Parcelable> restored = new SparseArray<>();
        // The pager's class loader is passed so the Parcel can find the saved-state class.
        restored.put(7, parcel.readParcelable(HwViewPager.class.getClassLoader()));
        HwViewPager other = new HwViewPager(activity, null);
        other.setId(7);
        // State is restored before any adapter exists; the saved item is kept and applied once
        // setAdapter is called.
        other.restoreHierarchyState(restored);
        other.setAdapter(new Pages(5));
        assertEquals(3, other.getCurrentItem());
    }

    @Test
    public void pagesPastANewCountAreDestroyed() {
        pager.setCurrentItem(4, false);
        // Shrinking to two pages while on page 4 moves the current item to the last valid page, 1,
        // and destroys every page past the new end.
        pages.count = 2;
        pages.notifyDataSetChanged();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(0, 1), new ArrayList<>(pages.live.keySet()));
    }

    @Test
    public void everyPageGetsTheFullInsetsAndTheSmallestLeftoverIsReported() {
        List<Integer> seen = new ArrayList<>();
        for (View page : pages.live.values()) {
            // Each live page (0 and 1) records the left inset it receives; page 0 consumes the
            // left inset and keeps a top of 10.
            ViewCompat.setOnApplyWindowInsetsListener(page, (v, insets) -> {
                seen.add(insets.getSystemWindowInsetLeft());
                return v == pages.live.get(0) ? insets.replaceSystemWindowInsets(0, 10, 0, 0) : insets;
            });
        }
        WindowInsetsCompat out = ViewCompat.dispatchApplyWindowInsets(pager,
                new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(48, 10, 0, 0)).build());
        // Both pages see the full 48, so one page consuming insets does not reduce what the next
        // one receives.
        assertEquals(Arrays.asList(48, 48), seen.subList(0, 2));
        // The result is the smallest leftover on each side: page 0 leaves left 0 and top 10, page
        // 1 leaves 48 and 10, giving 0 and 10.
        assertEquals(0, out.getSystemWindowInsetLeft());
        assertEquals(10, out.getSystemWindowInsetTop());
    }
}
