package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.config.HwCompatUtils;

/**
 * hnShadow
 *
 */
public class HnShadow {
    private float blurRadius;

    private float offsetX;

    private float spread;

    private int color;

    private boolean inner;

    private int sides;

    private boolean enabled = true;

    private int type = 0;

    private int level = -1;

    private Context context;

    private ShadowDrawable shadowDrawable;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param attrs 设置属性
     */
    public HnShadow(Context context, AttributeSet attrs) {
        this.context = context;
        // The attribute indices read below are positions in SHADOW_TYPE_STYLEABLE.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            HwCompatUtils.SHADOW_TYPE_STYLEABLE);
        if (typedArray != null) {
            try {
                parseAttributes(typedArray);
            } finally {
                // Recycled even when parsing throws for an out-of-range level.
                typedArray.recycle();
            }
        }
        ShadowBuilder shadowBuilder = new ShadowBuilder(this.context);

        shadowBuilder.setType(type);
        shadowBuilder.setLevel(level);
        shadowBuilder.setBlurRadius(blurRadius);
        shadowBuilder.setSpread(spread);
        // The vertical offset is always zero; only a horizontal offset is configured.
        shadowBuilder.resetOffsetY();
        shadowBuilder.setOffsetX(offsetX);
        shadowBuilder.setEnabled(enabled);
        shadowBuilder.setInner(inner);
        shadowBuilder.setColor(color);
        shadowBuilder.setSides(sides);
        shadowDrawable = shadowBuilder.build();
    }

    private void parseAttributes(TypedArray typedArray) {
        // For type 2, offset, blur and color come straight from attributes.
        spread = typedArray.getDimension(0, 0);
        this.type = typedArray.getInt(1, 0);
        if (this.type == 2) {
            offsetX = typedArray.getDimension(6, 0);
            blurRadius = typedArray.getDimension(4, 0);
            color = typedArray.getColor(2, 0);
        } else {
            // Index 5 takes precedence, and index 7 is the fallback when 5 is absent; the default
            // level is 0.
            int level = typedArray.getInt(5, -1);
            if (level == -1) {
                level = typedArray.getInt(7, 0);
            }
            this.level = level;
            boolean isLevelIllegalForPath = type == 0
                && level >= 4;
            boolean isLevelIllegalForPathAlt = type == 1
                && level >= 4;
            // For types 0 and 1, only levels 0 to 3 are accepted.
            if (level <= -1 || isLevelIllegalForPath || isLevelIllegalForPathAlt) {
                throw new IllegalArgumentException(
                    "Shadow's type or level is out of range!");
            }
            float density = context.getResources().getDisplayMetrics().density;
            if (this.type != 1) {
                // Table entries are scaled by density; for example, 4 at density 2.75 gives 11 px.
                // Column 2 is a color resource.
                offsetX = ShadowDrawable.SHADOW_TABLE[level][0] * density;
                blurRadius = ShadowDrawable.SHADOW_TABLE[level][1] * density;
                color = context.getResources().getColor(
                    ShadowDrawable.SHADOW_TABLE[level][2]);
            } else {
                offsetX = ShadowDrawable.SHADOW_TABLE_ALT[level][0] * density;
                blurRadius = ShadowDrawable.SHADOW_TABLE_ALT[level][1] * density;
                color = context.getResources().getColor(
                    ShadowDrawable.SHADOW_TABLE_ALT[level][2]);
            }
        }
        this.enabled = typedArray.getBoolean(8, true);
        this.inner = typedArray.getBoolean(9, true);
        // The default sets all four low bits.
        this.sides = typedArray.getInt(3, 0xf);
    }

    /**
     * 光晕
     *
     * @return 轮廓半径
     */
    public final float getBlurRadius() {
        // Returns the builder-clamped value, at least 1, not the raw attribute.
        return this.shadowDrawable.getBlurRadius();
    }

    public final ShadowDrawable getShadowDrawable() {
        return this.shadowDrawable;
    }

    public final void setShadowBounds(int width, int height) {
        // Bounds always start at the origin and cover the whole layout.
        this.shadowDrawable.setBounds(0, 0, width, height);
    }
}
