/*
 * Gathers shadow parameters through package-private setters and copies them field by field into a
 * new ShadowDrawable in build. Values persist between builds, so each later build gets the same
 * settings unless a setter changes them.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;

/**
 * ShadowBuilder
 *
 */
public final class ShadowBuilder {
    private int type;

    private float blurRadius;

    private float offsetY;

    private float offsetX;

    private float spread;

    private int color;

    private int sides;

    private boolean inner;

    private boolean enabled;

    private Context context;

    public ShadowBuilder(Context context) {
        this.context = context;
    }

    /**
     * Unset fields reach the drawable as Java defaults. For example, enabled stays false unless
     * setEnabled(true) is called.
     */
    final ShadowDrawable build() {
        ShadowDrawable shadowDrawable = new ShadowDrawable(this.context);

        shadowDrawable.type = type;
        shadowDrawable.color = color;
        shadowDrawable.blurRadius = blurRadius;
        shadowDrawable.offsetY = offsetY;
        shadowDrawable.offsetX = offsetX;
        shadowDrawable.spread = spread;
        shadowDrawable.inner = inner;
        shadowDrawable.enabled = enabled;
        shadowDrawable.sides = sides;
        return shadowDrawable;
    }

    final void setSpread(float spread) {
        this.spread = spread;
    }

    final void setSides(int sides) {
        this.sides = sides;
    }

    final void setInner(boolean inner) {
        this.inner = inner;
    }

    /**
     * There is no setter for a vertical offset, so the builder can only zero it.
     */
    final void resetOffsetY() {
        this.offsetY = 0.0F;
    }

    final void setType(int type) {
        this.type = type;
    }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * The level argument is discarded, and the drawable gets no level from the builder.
     */
    final void setLevel(int level) {
    }

    final void setColor(int color) {
        this.color = color;
    }

    final void setBlurRadius(float blurRadius) {
        // Raises any smaller value, so 0.5 or 0 becomes 1.
        this.blurRadius = Math.max(blurRadius, 1.0F); // 最小值为1
    }
}
