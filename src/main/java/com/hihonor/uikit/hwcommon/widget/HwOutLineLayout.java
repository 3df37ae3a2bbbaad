/*
 * Wraps at most one child in a FrameLayout and, when that child implements DrawableCallback, draws
 * the child's outline on top of it. Clipping is turned off on this layout and, once it is
 * attached, on its parent, so drawing that extends past the child's bounds is not cut off.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import effect.DrawableCallback;

public class HwOutLineLayout extends FrameLayout {
    public HwOutLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwOutLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // only a single child is accepted
        if (getChildCount() > 0) {
            // Any further child is dropped silently rather than throwing.
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    protected final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean invalidated;
        if (canvas == null || child == null) {
            return false;
        }
        invalidated = super.drawChild(canvas, child, drawingTime);
        if (child instanceof DrawableCallback) {
            // drawOutline works in the child's coordinates, so the canvas is shifted to the
            // child's top-left corner; save and restore keep that shift from reaching anything
            // drawn next.
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            ((DrawableCallback) child).drawOutline(canvas);
            canvas.restore();
        }
        return invalidated;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }
}
