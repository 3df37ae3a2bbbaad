/*
 * A Drawable that fills its bounds with a single colour taken from the tint for the current state.
 * The tint colour's own alpha is combined with the drawable's alpha. A stateful tint makes the
 * drawable report state changes, so its host redraws it in the new colour.
 */
package canvas;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with its tint colour for the current state; without a tint it draws nothing.
 */
public class BaseDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ColorStateList tint;

    private int alpha = 255;

    @Override
    public void draw(Canvas canvas) {
        if (tint == null) {
            return;
        }
        // A state that the list does not cover falls back to the tint's default colour.
        int color = tint.getColorForState(getState(), tint.getDefaultColor());
        paint.setColor(color);
        // setColor resets the paint alpha to the colour's alpha, so the drawable alpha is applied
        // after it. Example: colour alpha 200 with drawable alpha 128 gives 200 * 128 / 255 = 100
        // in integer arithmetic.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Reports a change for every new state whenever the tint is stateful, even if the colour
        // stays the same.
        return isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the tint colour or the alpha can leave the content underneath
        // visible.
        return PixelFormat.TRANSLUCENT;
    }
}
