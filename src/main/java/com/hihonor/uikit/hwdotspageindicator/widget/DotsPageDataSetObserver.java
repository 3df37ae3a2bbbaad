/*
 * Keeps the indicator's dot count equal to the adapter's count whenever the adapter reports a
 * change.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.database.DataSetObserver;

final class DotsPageDataSetObserver extends DataSetObserver {
    final HwDotsPageIndicator indicator;

    DotsPageDataSetObserver(HwDotsPageIndicator hwDotsIndicator) {
        super();
        this.indicator = hwDotsIndicator;
    }

    @Override
    public final void onChanged() {
        // The observer is registered only by setViewPager after its pager and adapter checks, so
        // viewPager is set when this runs.
        indicator.setPageCount(indicator.viewPager.getAdapter()
                .getCount());
    }
}
