/*
 * During the uncheck animation, sets circleWidth and circleHeight to the circle drawable's
 * intrinsic size times the scale, which goes from 1.0 to 0.8. At 0.9, a 40 px drawable gives 36.
 * It does not redraw by itself.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class UncheckScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final HwCheckBox checkBox;
    final Drawable drawable;

    UncheckScaleListener(HwCheckBox hwCheckBox, Drawable drawable) {
        checkBox = hwCheckBox;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float scale = (Float) valueAnimator.getAnimatedValue();
        checkBox.circleHeight = (int) (drawable.getIntrinsicHeight() * scale);
        checkBox.circleWidth = (int) (drawable.getIntrinsicWidth() * scale);
    }
}
