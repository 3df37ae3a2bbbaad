/*
 * Supplies a fixed number of pages to an HwPagerAdapter-based pager, each a centred TextView
 * showing its one-based number. Each page view also serves as the key object for its page: it is
 * added to the container on instantiate and removed on destroy.
 */
package com.hihonor.uikit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

/** Pages that show their number, for the pager the dots follow. */
public final class TextPagesAdapter extends HwPagerAdapter {
    private final int count;

    public TextPagesAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        // Positions start at zero, so position 2 shows "Page 3".
        page.setText("Page " + (position + 1));
        page.setGravity(android.view.Gravity.CENTER);
        container.addView(page, new ViewGroup.LayoutParams(-1, 40));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This matches because instantiateItem returns the page view itself as the key object.
        return view == obj;
    }
}
