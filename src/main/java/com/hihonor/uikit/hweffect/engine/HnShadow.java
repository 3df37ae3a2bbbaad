/*
 * Turns a view's shadow attributes into a ShadowDrawable. Type 2 takes offset, blur and color
 * straight from attributes. Other types pick them by level from ShadowDrawable's tables, scaled by
 * screen density. The values pass through ShadowBuilder once in the constructor, and callers then
 * read the kept drawable, its blur radius, and set its bounds.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.config.HwCompatUtils;

import com.hihonor.android.FloatTasks.R;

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
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            HwCompatUtils.SHADOW_TYPE_STYLEABLE);
        // If no attributes are read, the fields keep their defaults: type 0, level -1, enabled
        // true, inner false, sides 0, all sizes 0.
        if (typedArray != null) {
            try {
                parseAttributes(typedArray);
            } finally {
                typedArray.recycle();
            }
        }
        ShadowBuilder shadowBuilder = new ShadowBuilder(this.context);

        shadowBuilder.setType(type);
        // The builder stores nothing for level, so the level reaches the drawable only through the
        // offset, blur and color already taken from the tables.
        shadowBuilder.setLevel(level);
        // The builder raises any blur below 1 to 1, so even a type 2 shadow with no blur attribute
        // gets a radius of 1.
        shadowBuilder.setBlurRadius(blurRadius);
        shadowBuilder.setSpread(spread);
        // The vertical offset is always zero, and only the horizontal offset comes from
        // attributes.
        shadowBuilder.resetOffsetY();
        shadowBuilder.setOffsetX(offsetX);
        shadowBuilder.setEnabled(enabled);
        shadowBuilder.setInner(inner);
        shadowBuilder.setColor(color);
        shadowBuilder.setSides(sides);
        shadowDrawable = shadowBuilder.build();
    }

    private void parseAttributes(TypedArray typedArray) {
        spread = typedArray.getDimension(R.styleable.HnShadow_hnShadowSpread, 0);
        this.type = typedArray.getInt(R.styleable.HnShadow_hnShadowType, 0);
        if (this.type == 2) {
            offsetX = typedArray.getDimension(R.styleable.HnShadow_hnShadowOffsetX, 0);
            blurRadius = typedArray.getDimension(R.styleable.HnShadow_hnShadowBlurRadius, 0);
            color = typedArray.getColor(R.styleable.HnShadow_hnShadowColor, 0);
        } else {
            // The level attribute takes precedence, and the default level attribute is the fallback
            // when it is absent; the default level is 0.
            int level = typedArray.getInt(R.styleable.HnShadow_hnShadowLevel, -1);
            if (level == -1) {
                level = typedArray.getInt(R.styleable.HnShadow_hnShadowDefaultLevel, 0);
            }
            this.level = level;
            boolean isLevelIllegalForPath = type == 0
                && level >= 4;
            boolean isLevelIllegalForPathAlt = type == 1
                && level >= 4;
            // Types 0 and 1 accept levels 0 to 3 only, so type 0 with level 4 throws. Any other
            // non-2 type is only checked for a negative level.
            if (level <= -1 || isLevelIllegalForPath || isLevelIllegalForPathAlt) {
                throw new IllegalArgumentException(
                    "Shadow's type or level is out of range!");
            }
            // Table sizes are multiplied by density, so an entry of 4 at density 3 gives 12
            // pixels.
            float density = context.getResources().getDisplayMetrics().density;
            // Type 1 reads the alternate table and every other type reads the main one. Columns
            // are offset, blur, then a color resource id.
            if (this.type != 1) {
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
        // These three attributes are read for every type. An unset inner is true, and unset sides
        // is 0xf.
        this.enabled = typedArray.getBoolean(R.styleable.HnShadow_hnShadowEnabled, true);
        this.inner = typedArray.getBoolean(R.styleable.HnShadow_hnShadowInner, true);
        this.sides = typedArray.getInt(R.styleable.HnShadow_hnShadowSides, 0xf);
    }

    /**
     * 光晕
     *
     * @return 轮廓半径
     */
    public final float getBlurRadius() {
        // Returns the drawable's stored radius, which is already raised to at least 1, not the raw
        // attribute.
        return this.shadowDrawable.getBlurRadius();
    }

    public final ShadowDrawable getShadowDrawable() {
        return this.shadowDrawable;
    }

    public final void setShadowBounds(int width, int height) {
        // Bounds start at the origin because the drawable fills the view as its background.
        this.shadowDrawable.setBounds(0, 0, width, height);
    }
}
