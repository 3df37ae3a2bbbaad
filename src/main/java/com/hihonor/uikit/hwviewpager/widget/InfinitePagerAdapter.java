/*
 * Wraps another HwPagerAdapter and, when infinite is set, reports four extra pages: two copies
 * before the real pages and two after them. Position-based calls pass through toRealPosition
 * before they reach the wrapped adapter. Observers, state saving and update brackets pass straight
 * through. While pendingEnabled is set, an object destroyed at position 2 or at the last position
 * is parked in pendingItems. The next instantiateItem for that same position returns it instead of
 * asking the wrapped adapter.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

final class InfinitePagerAdapter extends HwPagerAdapter {
    private final HwPagerAdapter adapter;
    private boolean infinite;
    private boolean pendingEnabled;
    private SparseArray pendingItems = new SparseArray();

    protected InfinitePagerAdapter(HwPagerAdapter wrappedAdapter, boolean infinite) {
        adapter = wrappedAdapter;
        this.infinite = infinite;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        adapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        int count = getRealCount() + 2;
        int lastPosition = count - 1;
        int realPosition = infinite ? toRealPosition(position) : position;
        // Only these two positions are parked; any other position is destroyed in the wrapped
        // adapter at its mapped index.
        if (pendingEnabled && (position == 2 || position == lastPosition)) {
            pendingItems.put(position, new PendingItem(obj));
        } else {
            adapter.destroyItem(viewGroup, realPosition, obj);
        }
    }

    @Override
    public final void startUpdate(ViewGroup viewGroup) {
        adapter.startUpdate(viewGroup);
    }

    @Override
    public final int getCount() {
        // With 3 real pages and infinite set this is 7. Positions 0 and 1 are copies, 2 to 4 are
        // the real pages, and 5 and 6 are copies again.
        return (infinite ? 2 : 0) + adapter.getCount() + (infinite ? 2 : 0);
    }

    @Override
    public final int getItemPosition(Object obj) {
        return adapter.getItemPosition(obj);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        if (infinite) {
            position = toRealPosition(position);
        }
        return adapter.getPageTitle(position);
    }

    @Override
    public final float getPageWidth(int position) {
        return adapter.getPageWidth(infinite ? toRealPosition(position) : position);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        int realPosition = infinite ? toRealPosition(position) : position;
        if (pendingEnabled) {
            // A parked object is returned for the exact same wrapper position and removed, so it
            // is reused once.
            PendingItem pendingItem = (PendingItem) pendingItems.get(position);
            if (pendingItem != null) {
                pendingItems.remove(position);
                return pendingItem.value;
            }
        }
        return adapter.instantiateItem(viewGroup, realPosition);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return adapter.isViewFromObject(view, obj);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        adapter.restoreState(parcelable, classLoader);
    }

    @Override
    public final Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int position, Object obj) {
        int realPosition = position;
        if (infinite) {
            realPosition = toRealPosition(position);
        }
        adapter.setPrimaryItem(viewGroup, realPosition, obj);
    }

    @Override
    public final void finishUpdate(ViewGroup viewGroup) {
        adapter.finishUpdate(viewGroup);
    }

    @Override
    public final void setViewPagerObserver(DataSetObserver dataSetObserver) {
        adapter.setViewPagerObserver(dataSetObserver);
    }

    final HwPagerAdapter getAdapter() {
        return adapter;
    }

    final void disablePending() {
        pendingEnabled = false;
    }

    final int getRealCount() {
        return adapter.getCount();
    }

    final int toRealPosition(int position) {
        int realCount = getRealCount();
        // An empty wrapped adapter maps every position to 0, which also keeps the modulo from
        // dividing by zero.
        if (realCount == 0) {
            return 0;
        }
        int offset = (position - 2) % realCount;
        // Java's % keeps the dividend's sign, so negatives are lifted. With 3 pages, position 0
        // gives -2, returned as 1, and position 5 gives 0.
        return offset < 0 ? offset + realCount : offset;
    }
}
