/*
 * Copies the animated float into the box's progress without requesting a redraw. In the check
 * animation, the level listener running alongside it calls postInvalidate.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwCheckBox checkBox;

    ProgressUpdateListener(HwCheckBox hwCheckBox) {
        checkBox = hwCheckBox;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        checkBox.progress = (Float) valueAnimator.getAnimatedValue();
    }
}
