/*
 * Forwards both change and invalidation notices from an adapter to HwViewPager.dataSetChanged, so
 * the pager handles the two alike.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObserver;

final class PagerDataSetObserver extends DataSetObserver {
    final HwViewPager pager;

    PagerDataSetObserver(HwViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }
}
