/*
 * Builds a LinearLayout whose background stacks a click-effect drawable under a state-based hover
 * drawable, both with 8 dp corners. It also supplies an animated mouse pointer icon while the view
 * is hovered. The constructor does all of the background setup once, and onResolvePointerIcon
 * reads the density and night-mode values through HwCompatUtils each time an icon is resolved.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.widget.LinearLayout;

import com.hihonor.android.FloatTasks.R;

import app.config.HwCompatUtils;
import effect.ClickEffectStyle;

public class HnHoveredLayout extends LinearLayout {
    private Context context;

    public HnHoveredLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HnHoveredLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        setEnabled(true);
        ClickEffectStyle clickEffectStyle = HwCompatUtils.obtainClickEffectStyle(context,
                attributeSet, defStyleAttr);
        // The radius is 8 dp in pixels, the density scale times 8, so a density of 3.0 gives 24
        // px.
        clickEffectStyle.setCornerRadius(context.getResources().getDisplayMetrics().density * 8.0f);
        setBackground(HwCompatUtils.createAnimatedGradientDrawable(context, clickEffectStyle));
        float cornerRadius = getContext().getResources().getDisplayMetrics().density * 8.0f;
        int nightModeMask = HwCompatUtils.getNightModeMask(getContext());
        if (isEnabled()) {
            Object tag = getTag(R.id.isHoverEnabled);
            boolean addHoverLayer = true;
            // The isHoverEnabled tag records that the hover layer was added, and when it already
            // holds Boolean.TRUE no second layer is stacked onto the background.
            if (!(tag instanceof Boolean) || !((Boolean) tag).booleanValue()) {
                setTag(R.id.isHoverEnabled, Boolean.TRUE);
            } else {
                addHoverLayer = false;
            }
            if (addHoverLayer) {
                StateListDrawable hoverDrawable = HwCompatUtils.createStateDrawable(getContext(),
                        cornerRadius, nightModeMask);
                Drawable background = getBackground();
                // The old background is detached before it is wrapped, then made visible so it
                // still draws as the lower layer of the LayerDrawable, with the hover drawable
                // above it.
                setBackground(null);
                if (background != null) {
                    background.setVisible(true, false);
                }
                setBackground(new LayerDrawable(new Drawable[]{background, hoverDrawable}));
            }
        }
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent motionEvent, int pointerIndex) {
        // The animated icon is used only when no pointer icon was set explicitly and the view is
        // clickable and enabled; otherwise the default applies. Both size arguments are 8 dp
        // truncated to int, so a density of 2.75 gives 22.
        if (getPointerIcon() == null && isClickable() && isEnabled()) {
            return HwCompatUtils.getAnimatedPointerIcon(this, (int) (context.getResources()
                    .getDisplayMetrics().density * 8.0f),
                    (int) (context.getResources().getDisplayMetrics().density * 8.0f),
                    HwCompatUtils.getNightModeMask(context),
                    HwCompatUtils.getNightModeColor(context));
        }
        return super.onResolvePointerIcon(motionEvent, pointerIndex);
    }
}
