/*
 * Measures a video view at a 3:2 width-to-height ratio and passes the result to the parent class
 * as EXACTLY specs, replacing what the parent layout offered. When the ScreenUtils landscape check
 * holds and the folded-inward check does not, the height is half the display height. Otherwise the
 * width is the width the parent offered.
 */
package com.hihonor.android.FloatTasks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.velnetec.ScreenUtils;

/**
 * 应用自适应屏幕大小的 视频控件
 *
 */
public class AdaptiveVideoView extends HwTextureView {

    private Context context;

    public AdaptiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Example: a heightPixels of 1080 gives a view 540 tall by 810 wide, and an offered width
        // of 900 gives a view 600 tall.
        if (ScreenUtils.isLandscape() && !ScreenUtils.isFoldedInward()) {
            height = context.getResources().getDisplayMetrics().heightPixels / 2;
            width = height * 3 / 2;
        } else {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = width * 2 / 3;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
