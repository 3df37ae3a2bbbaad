/*
 * Click handler that moves the tab strip's pager forward by setting its current item to the
 * current index plus one.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;

final class TabNextClickListener implements View.OnClickListener {
    final HwPagerTabStrip tabStrip;

    TabNextClickListener(HwPagerTabStrip hwPagerTabStrip) {
        tabStrip = hwPagerTabStrip;
    }

    @Override
    public final void onClick(View view) {
        tabStrip.pager.setCurrentItem(tabStrip.pager.getCurrentItem() + 1);
    }
}
