/*
 * Measures a video view to half the display width at a 3:2 width-to-height ratio, ignoring the
 * specs the parent offers.
 */
package com.hihonor.android.FloatTasks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 应用自适应屏幕的视频控件
 *
 */
public class AdaptiveVideoViewLand extends HwTextureView {

    private Context context;

    public AdaptiveVideoViewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveVideoViewLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a widthPixels of 2400 gives 1200 wide by 800 tall. Integer division truncates,
        // so a width of 1001 gives 667 tall.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        int height = width * 2 / 3;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
