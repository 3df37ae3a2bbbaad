/*
 * Draws the check box button as an animated LayerDrawable. Checking grows the circle_bg layer from
 * 0.8 to full size, fades it in and unclips the tick_inner ClipDrawable; unchecking shrinks the
 * circle and fades both circle and tick. setChecked starts the animators, whose listeners write
 * circleWidth, circleHeight, level and progress. onDraw reads those fields to set each layer's
 * bounds, alpha and clip level before the base draw. drawableStateChanged and onDraw also apply
 * the disabled alpha factors read from the style.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;

import app.config.HwCompatUtils;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    /**
     * Used only for the tick's clip level; the scale and progress animators use FAST_OUT_SLOW_IN.
     */
    private static final HwCubicBezierInterpolator EASE_IN_INTERPOLATOR =
            new HwCubicBezierInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
    private static final HwCubicBezierInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR =
            new HwCubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    private ValueAnimator checkProgressAnimator;
    private ValueAnimator checkScaleAnimator;
    private ValueAnimator.AnimatorUpdateListener checkLevelListener;
    private ValueAnimator.AnimatorUpdateListener checkProgressListener;
    private ValueAnimator.AnimatorUpdateListener checkScaleListener;
    private final float disabledCheckedAlpha;
    private final float disabledUncheckedAlpha;
    private AnimatorSet checkAnimatorSet;
    private ValueAnimator checkLevelAnimator;
    private AnimatorSet uncheckAnimatorSet;
    private ValueAnimator.AnimatorUpdateListener uncheckProgressListener;
    private ValueAnimator.AnimatorUpdateListener uncheckScaleListener;
    private ValueAnimator uncheckProgressAnimator;
    private ValueAnimator uncheckScaleAnimator;
    private Drawable buttonDrawable;
    /**
     * Circle layer size in pixels, written by the scale listeners; it stays -1 until a scale
     * animator has run.
     */
    int circleWidth;
    int circleHeight;
    /**
     * Tick clip level from 0 to 10000.
     */
    int level;
    /**
     * Fade factor from 0 to 1 for the circle and, while the box is enabled and unchecked, for the
     * tick.
     */
    float progress;
    public HwCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.hwCheckBoxStyle);
    }

    public HwCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(
                HwCompatUtils.resolveThemedContext(
                        context, defStyleAttr, R.style.Theme_Magic_HwCheckBox),
                attributeSet,
                defStyleAttr);
        // These assignments run only after super returns. If the base constructor calls setChecked
        // or drawableStateChanged, those calls find null sets and a null buttonDrawable, which
        // both methods check for.
        checkAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet = new AnimatorSet();
        circleWidth = -1;
        circleHeight = -1;
        // 10000 is the full ClipDrawable level, so a tick that has never been animated is drawn
        // uncut.
        level = 10000;
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attributeSet,
                        HwCompatUtils.CHECK_BOX_STYLEABLE,
                        defStyleAttr,
                        R.style.Widget_Magic_HwCheckBox);
        // Alpha factors from 0 to 1 used while disabled, with defaults 0.2 and 0.3.
        disabledCheckedAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hwDisabledCheckedAlpha, 0.2f);
        disabledUncheckedAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hwDisabledUncheckedAlpha, 0.3f);
        typedArray.recycle();
        // Cached for onDraw and drawableStateChanged; setChecked fetches it again on every call.
        buttonDrawable = getButtonDrawable();
    }

    /**
     * When checked, checkedAlpha fades the whole button drawable. When unchecked, uncheckedAlpha
     * fades only the uncheck_ring layer. A factor of 0.2 gives an alpha of 51. A drawable that is not a
     * LayerDrawable is left unchanged.
     */
    private void applyDisabledAlpha(float checkedAlpha, float uncheckedAlpha) {
        if(buttonDrawable == null || !(buttonDrawable instanceof LayerDrawable)) {
            return;
        }
        Drawable uncheckRing = ((LayerDrawable) buttonDrawable).findDrawableByLayerId(R.id.uncheck_ring);
        if (isChecked()) {
            buttonDrawable.setAlpha((int) (checkedAlpha * 255.0f));
        }
        else if (uncheckRing != null) {
            uncheckRing.setAlpha((int) (uncheckedAlpha * 255.0f));
        }
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled views get the style factors. Enabled views get 1.0, which gives alpha 255.
        if (!isEnabled()) {
            applyDisabledAlpha(disabledCheckedAlpha, disabledUncheckedAlpha);
        }
        else {
            applyDisabledAlpha(1.0F, 1.0F);
        }
        if ((buttonDrawable != null) && (buttonDrawable.isStateful())) {
            buttonDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A null canvas is logged and nothing is drawn, not even by the base class.
        if (canvas == null) {
            Log.w("HwCheckBox", "onDraw canvas is null");
            return;
        }
        // The layers are adjusted before super.onDraw, so the changes apply to that same draw.
        if (buttonDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) buttonDrawable;
            Drawable uncheckRing = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
            if (uncheckRing == null) {
                Log.w("HwCheckBox", "the uncheck ring drawable is null");
            } else if (!isEnabled() && isChecked()) {
                // A disabled checked box hides the ring, leaving only the faded circle and tick.
                uncheckRing.setAlpha(0);
            }
            Drawable ring = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
            Drawable circle = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if ((ring != null) && (circle != null)) {
                Rect checkBoxBounds = ring.getBounds();
                int checkBoxHeight = checkBoxBounds.bottom - checkBoxBounds.top;
                int checkBoxWidth = checkBoxBounds.right - checkBoxBounds.left;

                // Circle background of the animated size, centered on the ring.
                Rect checkBoxCircleRect = new Rect();
                // Ring left 10 and width 40 with circleWidth 32 gives left 10 - (32 - 40) / 2 = 14
                // and right 46, 4 pixels in on each side.
                checkBoxCircleRect.left = (checkBoxBounds.left - (circleWidth - checkBoxWidth) / 2);
                checkBoxCircleRect.right = (checkBoxCircleRect.left + circleWidth);
                checkBoxCircleRect.top = (checkBoxBounds.top - (circleHeight - checkBoxHeight) / 2);
                checkBoxCircleRect.bottom = (checkBoxCircleRect.top + circleHeight);
                int alpha;
                // Disabled and checked: the circle sits exactly on the ring at the disabled alpha,
                // so 0.2 gives 51. Disabled and unchecked: the circle is hidden. Enabled: the
                // circle uses the animated rect, and progress 0.5 gives alpha 127.
                if (!isEnabled() && isChecked()) {
                    circle.setBounds(ring.getBounds());
                    alpha = (int) (disabledCheckedAlpha * 255.0F);
                } else if (!isEnabled() && !isChecked()) {
                    alpha = 0;
                } else {
                    circle.setBounds(checkBoxCircleRect);
                    alpha = (int) (progress * 255.0F);
                }
                circle.setAlpha(alpha);
            }
            Drawable tick = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
            // Only a ClipDrawable tick can be revealed by level; anything else is logged and left
            // as it is.
            if (!(tick instanceof ClipDrawable)) {
                Log.w("HwCheckBox", "tick drawable is not ClipDrawable");
            } else {
                ClipDrawable clipDrawable = (ClipDrawable) tick;
                if (!isEnabled() && !isChecked()) {
                    // Level 0 clips the whole tick away, and 10000 shows all of it.
                    clipDrawable.setLevel(0);
                } else if (!isEnabled() && isChecked()) {
                    clipDrawable.setLevel(10000);
                    clipDrawable.setAlpha((int) (disabledCheckedAlpha * 255.0F));
                } else {
                    if (isEnabled() && isChecked()) {
                        clipDrawable.setAlpha(255);
                    } else if (isEnabled() && !isChecked()) {
                        // Unchecking does not animate level, so the tick keeps its full length and
                        // fades as progress falls from 1 to 0.
                        clipDrawable.setAlpha((int) (progress * 255.0F));
                    }
                    // While enabled, the clip follows the level animator, which grows from 0 to
                    // 10000 when checking.
                    clipDrawable.setLevel(level);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final void setChecked(boolean checked) {
        // A drawable that is not a LayerDrawable changes state without any animation.
        if (!((this.buttonDrawable = getButtonDrawable()) instanceof LayerDrawable)) {
            Log.w("HwCheckBox", "button drawable is invalid!");
            super.setChecked(checked);

        } else {
            // isChecked() still returns the old state here, so the branches pick the transition.
            // Setting the same state again starts no animator.
            if ((checked) && (!isChecked())) {
                if (checkAnimatorSet == null) {
                    checkAnimatorSet = new AnimatorSet();
                }

                Drawable circle =
                        ((LayerDrawable) buttonDrawable).findDrawableByLayerId(R.id.circle_bg);
                if (circle != null) {
                    // Each animator and its listener are created once and reused. One that is
                    // still running is cancelled before the set restarts it.
                    if (checkScaleAnimator == null) {
                        // The circle grows from 0.8 to its full intrinsic size over 150 ms.
                        checkScaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
                        checkScaleAnimator.setDuration(150L);
                        checkScaleAnimator.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
                    }
                    if (checkScaleAnimator.isRunning()) {
                        checkScaleAnimator.cancel();
                    }
                    if (checkScaleListener == null) {
                        // The listener is bound once to the circle_bg drawable found on this first
                        // call; later calls reuse it.
                        checkScaleListener = new CheckScaleListener(this, circle);
                        checkScaleAnimator.addUpdateListener(checkScaleListener);
                    }
                }

                if (checkProgressAnimator == null) {
                    checkProgressAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    checkProgressAnimator.setDuration(150L);
                    checkProgressAnimator.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
                }
                if (checkProgressAnimator.isRunning()) {
                    checkProgressAnimator.cancel();
                }
                if (checkProgressListener == null) {
                    checkProgressListener = new ProgressUpdateListener(this);
                    checkProgressAnimator.addUpdateListener(checkProgressListener);
                }

                if (checkLevelAnimator == null) {
                    // Ints from 0 to 100, which the listener multiplies into the ClipDrawable
                    // range 0 to 10000.
                    checkLevelAnimator = ValueAnimator.ofInt(new int[] {0, 100});
                    checkLevelAnimator.setDuration(150L);
                    checkLevelAnimator.setInterpolator(EASE_IN_INTERPOLATOR);
                }
                if (checkLevelAnimator.isRunning()) {
                    checkLevelAnimator.cancel();
                }
                if (checkLevelListener == null) {
                    checkLevelListener =
                            new CheckedAnimatorListener(
                                    this, CheckedAnimatorListener.ANIMATION_LEVEL);
                    checkLevelAnimator.addUpdateListener(checkLevelListener);
                }

                // Without a circle_bg layer there is no scale animator to play.
                checkAnimatorSet.playTogether(checkScaleAnimator == null
                        ? new Animator[] {checkProgressAnimator, checkLevelAnimator}
                        : new Animator[] {checkScaleAnimator, checkProgressAnimator, checkLevelAnimator});
                checkAnimatorSet.start();
            } else if ((!checked) && (isChecked())) {

                if (uncheckAnimatorSet == null) {
                    uncheckAnimatorSet = new AnimatorSet();
                }
                Drawable drawable =
                        ((LayerDrawable) buttonDrawable).findDrawableByLayerId(R.id.circle_bg);

                if (drawable != null) {

                    if (uncheckScaleAnimator == null) {
                        // The circle shrinks back to 0.8 of its intrinsic size as it fades out.
                        uncheckScaleAnimator = ValueAnimator.ofFloat(new float[] {1.0F, 0.8F});
                        uncheckScaleAnimator.setDuration(150L);
                        uncheckScaleAnimator.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
                    }
                    if (uncheckScaleAnimator.isRunning()) {
                        uncheckScaleAnimator.cancel();
                    }
                    if (uncheckScaleListener == null) {
                        uncheckScaleListener = new UncheckScaleListener(this, drawable);
                        uncheckScaleAnimator.addUpdateListener(uncheckScaleListener);
                    }
                }

                if (uncheckProgressAnimator == null) {
                    uncheckProgressAnimator = ValueAnimator.ofFloat(new float[] {1.0F, 0.0F});
                    uncheckProgressAnimator.setDuration(150L);
                    uncheckProgressAnimator.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
                }
                if (uncheckProgressAnimator.isRunning()) {
                    uncheckProgressAnimator.cancel();
                }
                if (uncheckProgressListener == null) {
                    // This mode writes progress and also redraws; the unchecking set has no level
                    // animator to trigger redraws.
                    uncheckProgressListener =
                            new CheckedAnimatorListener(
                                    this, CheckedAnimatorListener.UNCHECKED_PROGRESS_ANIMATOR);
                    uncheckProgressAnimator.addUpdateListener(uncheckProgressListener);
                }

                uncheckAnimatorSet.playTogether(uncheckScaleAnimator == null
                        ? new Animator[] {uncheckProgressAnimator}
                        : new Animator[] {uncheckScaleAnimator, uncheckProgressAnimator});
                uncheckAnimatorSet.start();
            }
            // Runs for every LayerDrawable call, after any animator has started, so both branches
            // above saw the old state.
            super.setChecked(checked);
        }
    }
}
