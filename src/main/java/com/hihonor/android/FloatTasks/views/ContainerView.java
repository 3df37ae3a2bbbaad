/*
 * A passive view in its own overlay window, linked both ways to a FloatView by bindFloatView.
 * bindFloatView must run before createContainerParams, since the window size comes from the dock.
 * initView must run before the first draw, or the track draws in Paint's default opaque black. The
 * view draws only while the dock reports itself expanded, and FloatView invalidates it whenever
 * that changes.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The track behind the dock, in its own untouchable window: while the dock is held it shows the
 * room to slide left or right, and otherwise it draws nothing.
 */
public final class ContainerView extends View {
    /**
     * The track is this many dock widths wide.
     */
    private static final int TRACK_WIDTH_FACTOR = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FloatView floatView;

    public ContainerView(Context context) {
        super(context);
    }

    public final void bindFloatView(FloatView floatView) {
        this.floatView = floatView;
        // The back link lets the dock invalidate this view on a long press and on dismiss.
        floatView.setContainerView(this);
    }

    public final void initView() {
        // Grey at alpha 64 of 255, a quarter opaque.
        paint.setColor(Color.argb(64, 128, 128, 128));
    }

    /**
     * Untouchable overlay window params centred on centre[0], centre[1], the dock's centre.
     */
    public final WindowManager.LayoutParams createContainerParams(int[] centre) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.gravity = Gravity.TOP | Gravity.START;
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCHABLE sends every touch to the windows below, so the track never takes
        // touches meant for the dock or the app.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        // Example: a 144 px dock gives a 432x144 track. With centre 500, 800, the window sits at x
        // = 500 - 216 = 284 and y = 800 - 72 = 728.
        params.width = floatView.getFloatWidth() * TRACK_WIDTH_FACTOR;
        params.height = floatView.getFloatHeight();
        params.x = centre[0] - params.width / 2;
        params.y = centre[1] - params.height / 2;
        return params;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (floatView != null && floatView.isExpanded()) {
            // A radius of half the height gives the track semicircular ends.
            float radius = getHeight() / 2.0f;
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        }
    }
}
