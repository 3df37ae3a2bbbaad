/*
 * Line background span that paints a rounded rectangle behind a fixed character range of the text.
 * It uses its stored color only while pressed and is transparent otherwise.
 * LinkTouchMovementMethod flips the flag through setPressed. drawBackground is then called per
 * line and takes the horizontal edges from measured text widths, measuring from the right edge in
 * right-to-left layouts. The paint's own color is restored after each draw.
 */
package app.textspan;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.hihonor.android.FloatTasks.VelneTecApp;

import velnetec.FloatLog;

public final class RoundBackgroundSpan implements LineBackgroundSpan {
    private int color;
    private int radius;
    private boolean pressed = false;
    /**
     * Character offsets of the highlighted range, compared against each line's start and end
     * offsets passed to drawBackground.
     */
    private int start;
    private int end;

    public RoundBackgroundSpan(int radius, int color, int start, int end) {
        this.radius = radius;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public final void setPressed(boolean isPressed) {
        this.pressed = isPressed;
    }

    @Override
    public final void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseLine, int bottom, CharSequence charSequence,
                               int startLine, int endLine, int lnum) {
        if (canvas == null || paint == null || charSequence == null) {
            FloatLog.error("RoundBackgroundSpan",
                    "drawBackground canvas = " + canvas + " paint = " + paint + " text = " + charSequence);
            return;
        }

        // A line that ends before the span or begins after it draws nothing.
        if (end < startLine || start > endLine) {
            return;
        }

        // Saved because the paint is shared with text drawing and must get its color back
        // afterwards.
        final int color = paint.getColor();
        int backgroundLeft = 0;
        int backgroundRight = 0;
        // When not pressed the rectangle is still drawn, but transparent.
        paint.setColor(pressed ? this.color : Color.TRANSPARENT);
        Context globalContext = VelneTecApp.getAppContext();
        // right-to-left layouts measure the span from the right edge
        boolean isRtl = (globalContext != null)
                && ((globalContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL);
        if (isRtl) {
            backgroundRight = (this.start >= startLine)
                    ? (right - (int)paint.measureText(charSequence, startLine, this.start)) : (right + this.radius);
            backgroundLeft = (this.end > endLine)
                    ? (0 - this.radius) : (backgroundRight - (int)paint.measureText(charSequence, (this.start > startLine) ? this.start : startLine, this.end) - ((backgroundRight > right) ? this.radius : 0));
        } else {
            // When the span starts on this line, the left edge is the width of this line's text
            // before it; otherwise the edge sits one radius left of 0.
            backgroundLeft = (this.start >= startLine)
                    ? (int)paint.measureText(charSequence, startLine, this.start) : (0 - this.radius);
            // Example, left to right: the line starts at offset 0, the span covers 4 to 9, text 0
            // to 4 measures 40 and 4 to 9 measures 50, so left is 40 and right is 90. If the span
            // began on an earlier line, left is minus radius and the added radius brings right
            // back to the measured width. If it continues past this line, right becomes right plus
            // radius.
            backgroundRight = (this.end > endLine)
                    ? (right + this.radius) : (backgroundLeft + (int)paint.measureText(charSequence, (this.start > startLine) ? this.start : startLine, this.end) + ((backgroundLeft < 0) ? this.radius : 0));
        }
        // Each edge is widened by one more radius so the rounded corners fall outside the text.
        canvas.drawRoundRect(backgroundLeft - this.radius, top,
                backgroundRight + this.radius, bottom, this.radius, this.radius, paint);
        paint.setColor(color);
    }
}
