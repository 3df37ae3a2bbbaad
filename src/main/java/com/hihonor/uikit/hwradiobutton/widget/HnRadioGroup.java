/*
 * A RadioGroup that, when its animation attribute is on, draws a drawable behind the checked
 * button and slides it sideways to each newly checked button. It registers itself as the
 * superclass's checked-change listener and passes each event on to the listener given to
 * setOnCheckedChangeListener. The indicatorLeft, indicatorRight, topInset and bottomInset fields
 * are shared state, with -1 meaning no indicator. onLayout snaps the bounds to the checked child
 * unless an animation is running, onCheckedChanged starts a ValueAnimator that moves them, and
 * onDraw paints between them.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import app.config.HwCompatUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.uikit.hwcommon.anim.AnimationInterpolator;

public class HnRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "HnRadioGroup";

    /**
     * Invalid checked radiobutton id
     */
    private static final int INIT_DATA = -1;

    /**
     * Drawable used to animate between selected elements.
     */
    private Drawable indicatorDrawable;

    /**
     * ID of the currently checked radio button.
     */
    private int checkedId = INIT_DATA;

    /**
     * The duration of the indicator position animation.
     */
    private int animationDuration;

    /**
     * True if this radiogroup has animation enabled.
     */
    private boolean animationEnabled;

    /**
     * Start x of the selected radio button.
     */
    private int indicatorLeft = -1;

    /**
     * End x of the selected radio button.
     */
    private int indicatorRight = -1;

    /**
     * Bottom padding plus the checked button's bottom margin; subtracted from the height for the indicator's bottom bound.
     */
    private int bottomInset;

    /**
     * Top padding plus the checked button's top margin; used as the indicator's top bound.
     */
    private int topInset;

    /**
     * Listens for selection changes in the radiogroup.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    /**
     * Hnradiogroup animator.
     */
    private ValueAnimator animator;

    /**
     * HnRadioGroup Constructors
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HnRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(HwCompatUtils.resolveThemedContext(context, defStyleAttr, R.style.Theme_Magic_HnRadioGroup), attrs);

        // Calls the superclass directly, because the override below only stores an outside
        // listener; this object stays the one RadioGroup notifies.
        super.setOnCheckedChangeListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, HwCompatUtils.RADIO_GROUP_STYLEABLE, defStyleAttr,
            R.style.Widget_Magic_HnRadioGroup);
        animationEnabled = a.getBoolean(R.styleable.HnRadioGroup_hnRadioGroupAnimationEnabled, false);
        // With animation off, the drawable stays null, the duration stays 0 and orientation is not
        // forced, so onDraw returns before drawing.
        if (!animationEnabled) {
            a.recycle();
            return;
        }

        this.indicatorDrawable = a.getDrawable(R.styleable.HnRadioGroup_hnRadioGroupIndicator);
        // Falls back to 500 ms when the attribute is absent.
        animationDuration = a.getInt(R.styleable.HnRadioGroup_hnRadioGroupAnimationDuration, 500);
        a.recycle();

        // The indicator moves only along x; its top and bottom come from the insets set in
        // onLayout.
        setOrientation(HORIZONTAL);
        // A layout without a background skips onDraw, where the indicator is drawn.
        setWillNotDraw(false);
        if (indicatorDrawable == null) {
            indicatorDrawable = getResources().getDrawable(R.drawable.hnradiobutton_animation_bg);
        }
    }

    /**
     * Static, and run on each animator frame with the start and target bounds captured when the
     * animation began. Left is truncated while right is rounded, e.g. fraction 0.5 from 0 to 200
     * gives left 100.
     */
    public static void animateIndicatorToPosition(HnRadioGroup radioGroup, int fromLeft, int toLeft, int fromRight, int toRight,
        ValueAnimator animator) {
        if (animator == null) {
            Log.w(TAG, "Object animator in animateIndicatorToPosition should not be null.");
            return;
        }
        final float animFraction = animator.getAnimatedFraction();
        // Moves from fromLeft towards toLeft by the fraction, e.g. fromLeft 0, toLeft 200, fraction
        // 0.25 gives 50.
        final int newIndicatorLeft = (int) ((toLeft - fromLeft) * animFraction + fromLeft);
        // Moves from fromRight towards toRight the same way.
        final int newIndicatorRight = Math.round(animFraction * (toRight - fromRight)) + fromRight;
        // Invalidates only when a bound actually changed, so frames that land on the same pixel
        // cost no redraw.
        if (newIndicatorLeft != radioGroup.indicatorLeft || newIndicatorRight != radioGroup.indicatorRight) {
            radioGroup.indicatorLeft = newIndicatorLeft;
            radioGroup.indicatorRight = newIndicatorRight;
            radioGroup.postInvalidateOnAnimation();
        }
    }

    /**
     * Moves the indicator to the checked child with no animation. A missing child, or one of zero
     * width that is not laid out yet, gives -1 and -1, which onDraw treats as nothing to draw.
     */
    private void updateIndicatorPosition() {
        if (!animationEnabled) {
            return;
        }

        final View selectedView = super.findViewById(checkedId);
        final int left;
        final int right;
        if (selectedView != null && selectedView.getWidth() > 0) {
            left = selectedView.getLeft();
            right = selectedView.getRight();
        } else {
            left = -1;
            right = -1;
        }

        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left;
            indicatorRight = right;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped while an animation runs, so a layout pass mid-animation does not jump the
        // indicator to its end.
        if (animator == null || !animator.isRunning()) {
            updateIndicatorPosition();
        }

        // Recomputed on every layout. The checked child's margins are added so the drawable
        // matches the child's height, e.g. padding top 4 and topMargin 6 give a top of 10.
        bottomInset = getPaddingBottom();
        topInset = getPaddingTop();
        if (checkedId != INIT_DATA) {
            final View child = super.findViewById(checkedId);
            if (child != null && child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                bottomInset += params.bottomMargin;
                topInset += params.topMargin;
            }
        }
    }

    /**
     * Register a callback to react to radio button selection changes.
     *
     * @param listener callback run when the selected radiobutton changes
     */
    @Override
    public final void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // Only stores the listener; onCheckedChanged calls it before moving the indicator.
        this.checkedChangeListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            Log.w(TAG, "Parameter canvas of draw should not be null.");
            return;
        }

        if (!animationEnabled) {
            Log.i(TAG, "no need animation");
            return;
        }

        if (indicatorDrawable == null) {
            Log.e(TAG, "radiobutton animator background is null");
            return;
        }

        // Needs a non-negative left and a positive width, so the -1 sentinel draws nothing.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            indicatorDrawable.setBounds(indicatorLeft, topInset, indicatorRight, (getHeight() - bottomInset));
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedListenerId) {
        // RadioGroup reports -1 when the check is cleared. That event is dropped, so the outside
        // listener never sees it and the indicator stays put.
        if (checkedListenerId == INIT_DATA) {
            Log.w(TAG, "checkedId == INIT_DATA return");
            return;
        }

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedListenerId);
        }

        // On the first selection there is no old position to animate from, so the indicator snaps.
        // This runs even with animation off, where updateIndicatorPosition returns at once.
        if (checkedId == INIT_DATA) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }

            checkedId = checkedListenerId;
            updateIndicatorPosition();
            return;
        }

        if (!animationEnabled) {
            return;
        }

        // The new animation starts from the current bounds, which may be partway through the
        // cancelled one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        final View selectedView = super.findViewById(checkedListenerId);
        // An id not found among the children keeps the old checkedId and re-snaps to it.
        if (selectedView == null) {
            updateIndicatorPosition();
            return;
        } else {
            checkedId = checkedListenerId;
        }

        final int left = selectedView.getLeft();
        final int right = selectedView.getRight();
        final int startIndicatorLeft = indicatorLeft;
        final int startIndicatorRight = indicatorRight;
        // -1 means the old indicator was never placed, so nothing animates. checkedId is already
        // updated, so the next onLayout snaps to the new button.
        if (startIndicatorLeft == -1) {
            return;
        }

        if (startIndicatorLeft == left && startIndicatorRight == right) {
            return;
        }

        // A new animator is made for each change. It runs a fraction from 0 to 1 over
        // animationDuration, and its listener captures the start and target bounds.
        animator = new ValueAnimator();
        animator.setInterpolator(new AnimationInterpolator());
        animator.setDuration(animationDuration);
        animator.setFloatValues(0.0f, 1.0f);
        animator.addUpdateListener(animation -> HnRadioGroup.animateIndicatorToPosition(this,
            startIndicatorLeft, left, startIndicatorRight, right, animation));
        animator.start();
    }
}
