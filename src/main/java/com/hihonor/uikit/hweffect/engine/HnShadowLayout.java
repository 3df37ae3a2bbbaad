/*
 * A FrameLayout that draws an HnShadow from its own attributes as its background and clips its
 * content to a rounded shape inside the padding. The clip radius comes from the shadow's blur
 * radius, capped at half the smaller content side. onSizeChanged keeps the shadow's bounds equal
 * to the view size.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import clip.ClipPathHelper;

/**
 * hnShadow
 *
 */
public class HnShadowLayout extends FrameLayout {
    private HnShadow shadow;

    private final RectF clipBounds = new RectF();

    private Path clipPath = new Path();

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        shadow = new HnShadow(context, attrs);

        setBackground(shadow.getShadowDrawable());
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // Subtraction binds tighter than the shift, so this is half the content height. For
        // example, 100 minus 10 and 10 gives 80, then 40.
        int halfHeight = getHeight() - getPaddingTop()
            - getPaddingBottom() >>> 1;
        int halfWidth = getWidth() - getPaddingLeft()
            - getPaddingRight() >>> 1;
        View view = getChildAt(0);
        // The rounded clip is applied only when a first child exists; otherwise drawing is
        // unclipped.
        if (view != null) {
            clipPath.reset();
            clipBounds.set(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getHeight() - getPaddingBottom());
            // Caps the corner radius. For example, blur 24 with 80 by 30 content gives min(24,
            // 15), which is 15.
            float radius = Math.min(shadow.getBlurRadius(),
                Math.min(halfHeight, halfWidth));
            ClipPathHelper.buildClipPath(getContext(), clipPath, 1,
                clipBounds, radius);
            // Saving and restoring keeps the clip from reaching anything drawn after the children.
            int restoreCount = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(restoreCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Zero-sized changes are skipped, so the shadow keeps its previous bounds.
        if (width > 0 && height > 0) {
            shadow.setShadowBounds(width, height);
        }
    }
}
