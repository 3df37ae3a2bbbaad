package app.textspan;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.hihonor.android.FloatTasks.VelneTecApp;

import velnetec.VelneTecUtils;
import velnetec.FloatLog;

/**
 * Draws a rounded background behind characters start to end. It is painted transparent unless
 * pressed.
 */
public final class RoundBackgroundSpan implements LineBackgroundSpan {
    private int color;
    private int radius;
    private boolean pressed = false;
    private int start;
    private int end;

    public RoundBackgroundSpan(int radius, int color, int start, int end) {
        this.radius = radius;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public final void setPressed(boolean ispressed) {
        this.pressed = ispressed;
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

        // startLine and endLine are the line's character offsets. Lines outside the span's range
        // draw nothing.
        if (end < startLine || start > endLine) {
            return;
        }

        final int color = paint.getColor();
        int start2mid_start = 0;
        int start2mid_end = 0;
        // The shared paint colour is swapped only for this draw and restored at the end, so the
        // text keeps its colour.
        paint.setColor(pressed ? this.color : Color.TRANSPARENT);
        int screenSizeType = VelneTecUtils.MODE_NONE;
        Context globalContext = VelneTecApp.getAppContext();
        // right-to-left layouts measure the span from the right edge
        boolean isRtl = (globalContext != null)
                && ((globalContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL);
        if (isRtl) {
            // Right-to-left mirrors the left-to-right case, measuring inward from the right edge.
            start2mid_end = (this.start >= startLine)
                    ? (right - (int)paint.measureText(charSequence, startLine, this.start)) : (right + this.radius);
            start2mid_start = (this.end > endLine)
                    ? (0 - this.radius) : (start2mid_end - (int)paint.measureText(charSequence, (this.start > startLine) ? this.start : startLine, this.end) - ((start2mid_end > right) ? this.radius : 0));
        } else {
            // When the span starts on this line, the left edge is the width of this line's text
            // before it; otherwise the edge sits one radius left of 0.
            start2mid_start = (this.start >= startLine)
                    ? (int)paint.measureText(charSequence, startLine, this.start) : (0 - this.radius);
            // If the span runs past this line, the edge goes one radius beyond right so no rounded
            // corner shows at the break.
            start2mid_end = (this.end > endLine)
                    ? (right + this.radius) : (start2mid_start + (int)paint.measureText(charSequence, (this.start > startLine) ? this.start : startLine, this.end) + ((start2mid_start < 0) ? this.radius : 0));
        }
        // Widened by the radius on both sides so the corners sit outside the text.
        canvas.drawRoundRect(start2mid_start - this.radius, top,
                start2mid_end + this.radius, bottom, this.radius, this.radius, paint);
        paint.setColor(color);
    }
}
