/*
 * Writes one animated value into the check box and requests a redraw. Mode ANIMATION_LEVEL stores
 * the int value times 100 as level, so 50 gives 5000. Any other mode stores the float value as
 * progress.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class CheckedAnimatorListener
        implements ValueAnimator.AnimatorUpdateListener {
    public static final int ANIMATION_LEVEL = 0;
    public static final int UNCHECKED_PROGRESS_ANIMATOR = 1;
    public final int mode;
    final HwCheckBox checkBox;

    public CheckedAnimatorListener(HwCheckBox hwCheckBox, int mode) {
        this.mode = mode;
        checkBox = hwCheckBox;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case ANIMATION_LEVEL:
                checkBox.level = (Integer) valueAnimator.getAnimatedValue() * 100;
                checkBox.postInvalidate();
                return;
            default:
                checkBox.progress = (Float) valueAnimator.getAnimatedValue();
                checkBox.postInvalidate();
                return;
        }
    }
}
