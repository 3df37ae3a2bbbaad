/*
 * Paints one blurred round rectangle over its bounds, moved by the offsets and grown or shrunk by
 * spread. A clip lets the blur show only beyond the sides flagged in sides. The fields are read
 * fresh on every draw, so a change shows on the next redraw. The two tables hold per-level
 * parameters, one per type.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.hihonor.android.FloatTasks.R;

/**
 * Draws a blurred shadow of a rounded rectangle, filled in by ShadowBuilder. Only the sides set in
 * sides cast it.
 */
public class ShadowDrawable extends Drawable {
    /**
     * Rows for levels 0 to 3: offset in dp, blur radius in dp, colour resource.
     */
    static final int[][] SHADOW_TABLE = {
        {0, 4, R.color.hnshadow_level_0},
        {2, 8, R.color.hnshadow_level_1},
        {4, 16, R.color.hnshadow_level_2},
        {8, 24, R.color.hnshadow_level_3}
    };

    /**
     * The same rows for type 1.
     */
    static final int[][] SHADOW_TABLE_ALT = {
        {0, 6, R.color.hnshadow_alt_level_0},
        {2, 12, R.color.hnshadow_alt_level_1},
        {4, 20, R.color.hnshadow_alt_level_2},
        {8, 32, R.color.hnshadow_alt_level_3}
    };

    /**
     * Bit flags ORed into sides. For example, 0xA (top and bottom) lets the shadow spill out above
     * and below but not to the left or right.
     */
    private static final int SIDE_LEFT = 0x1;
    private static final int SIDE_TOP = 0x2;
    private static final int SIDE_RIGHT = 0x4;
    private static final int SIDE_BOTTOM = 0x8;

    int type;
    int color;
    float blurRadius;
    float offsetY;
    float offsetX;
    float spread;
    boolean inner;
    boolean enabled;
    int sides;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawable alpha from 0 to 255. At draw time it scales the colour's own alpha instead of
     * replacing it.
     */
    private int alpha = 255;
    private final RectF shapeRect = new RectF();
    private final RectF clipRect = new RectF();

    ShadowDrawable(Context context) {
    }

    final float getBlurRadius() {
        return blurRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!enabled || sides == 0) {
            return;
        }
        Rect bounds = getBounds();
        shapeRect.set(bounds);
        // An inner shadow keeps the blur inside the bounds, the shape sitting one blur radius in.
        if (inner) {
            shapeRect.inset(blurRadius + Math.abs(offsetX), blurRadius + Math.abs(offsetY));
        }
        // Insetting by the negated spread grows the shape on every side for a positive spread and
        // shrinks it for a negative one. Example: spread 3 turns a 100 by 50 rect into 106 by 56.
        shapeRect.inset(-spread, -spread);
        // The shadow shows only past the sides that cast it.
        float reach = blurRadius * 2 + Math.abs(offsetX) + Math.abs(offsetY) + Math.abs(spread);
        // Example: blur 8, offsets 0 and 4, and spread 2 give a reach of 22. Unflagged sides keep
        // the shape's own edge as the clip.
        clipRect.set(shapeRect);
        if ((sides & SIDE_LEFT) != 0) {
            clipRect.left -= reach;
        }
        if ((sides & SIDE_TOP) != 0) {
            clipRect.top -= reach;
        }
        if ((sides & SIDE_RIGHT) != 0) {
            clipRect.right += reach;
        }
        if ((sides & SIDE_BOTTOM) != 0) {
            clipRect.bottom += reach;
        }
        paint.setColor(color);
        // Example: a colour alpha of 128 at drawable alpha 128 paints at 64, because the integer
        // division drops the fraction.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // Saving and restoring keeps the clip and translation inside this draw, so the canvas is
        // left as it was.
        int restoreCount = canvas.save();
        canvas.clipRect(clipRect);
        // The clip is applied before the translation, so it stays in bounds coordinates while the
        // shape moves. Any part of the shadow pushed past an unflagged side is cut at that side.
        canvas.translate(offsetX, offsetY);
        // The corner radius equals the blur radius, so a larger blur also rounds the corners more.
        canvas.drawRoundRect(shapeRect, blurRadius, blurRadius, paint);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
