/*
 * Builds a horizontal LinearLayout with two image buttons, previous then next. Their click
 * listeners receive this strip and reach the pager through its pager field.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A strip with a previous and a next button that turn its pager's pages.
 */
public class HwPagerTabStrip extends LinearLayout {
    final HwViewPager pager;

    public HwPagerTabStrip(Context context, HwViewPager viewPager) {
        super(context);
        pager = viewPager;
        ImageButton prevButton = new ImageButton(context);
        prevButton.setImageResource(android.R.drawable.ic_media_previous);
        prevButton.setOnClickListener(new TabPrevClickListener(this));
        // Buttons are added in order, so previous comes before next along the row.
        addView(prevButton);
        ImageButton nextButton = new ImageButton(context);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        nextButton.setOnClickListener(new TabNextClickListener(this));
        addView(nextButton);
    }
}
