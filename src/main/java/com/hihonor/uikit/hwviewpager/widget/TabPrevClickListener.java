/*
 * Click handler that moves the tab strip's pager back by setting its current item to the current
 * index minus one.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;

final class TabPrevClickListener implements View.OnClickListener {
    final HwPagerTabStrip tabStrip;

    TabPrevClickListener(HwPagerTabStrip hwPagerTabStrip) {
        tabStrip = hwPagerTabStrip;
    }

    @Override
    public final void onClick(View view) {
        tabStrip.pager.setCurrentItem(tabStrip.pager.getCurrentItem() - 1);
    }
}
