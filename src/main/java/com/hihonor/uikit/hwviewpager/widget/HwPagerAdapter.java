/*
 * Abstract page source for HwViewPager. Subclasses supply the count and create, destroy and match
 * page objects. The pager wraps each batch of create and destroy calls in startUpdate and
 * finishUpdate. Change notices go to one pager observer slot and to any number of registered
 * observers.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of an HwViewPager. Each page is keyed by the object instantiateItem returns.
 */
public abstract class HwPagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final DataSetObservable observable = new DataSetObservable();
    /**
     * Only one pager observer is held. Setting another replaces it, and null detaches the pager
     * from change notices.
     */
    private DataSetObserver viewPagerObserver;

    /**
     * The pager clamps positions to the range 0 through count minus one, and it does nothing while
     * the count is 0.
     */
    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object obj);

    public abstract boolean isViewFromObject(View view, Object obj);

    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * POSITION_UNCHANGED keeps the page where it is, POSITION_NONE has the pager destroy it.
     */
    public int getItemPosition(Object obj) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * The width as a fraction of the pager's client width. The pager adds these fractions up to
     * place pages, so 0.5 makes each page half a view wide.
     */
    public float getPageWidth(int position) {
        return 1.0f;
    }

    /**
     * Tells the pager first, then the registered observers.
     */
    public void notifyDataSetChanged() {
        if (viewPagerObserver != null) {
            viewPagerObserver.onChanged();
        }
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void setViewPagerObserver(DataSetObserver observer) {
        viewPagerObserver = observer;
    }
}
