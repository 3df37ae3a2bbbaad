/*
 * During the check animation, sets the box's circleWidth and circleHeight to the circle drawable's
 * intrinsic size times the animated scale; a 40 px drawable at scale 0.8 gives 32. It requests no
 * redraw itself and relies on another listener in the same animator set.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class CheckScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final HwCheckBox checkBox;
    final Drawable drawable;

    CheckScaleListener(HwCheckBox hwCheckBox, Drawable drawable) {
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
