/*
 * Draws a page indicator as either a row or column of dots with the current page highlighted, or a
 * centred text such as 3/5. initAttributes fixes the mode, orientation, colours, sizes and paints
 * once, at construction. updateLayout turns the view size and padding into dot centres or a text
 * origin, and is rerun from onMeasure, onSizeChanged and setPageCount. updateSelection maps
 * currentIndex, mirrored under RTL, to a dot centre and keeps the previous dot's centre. onDraw
 * cross-fades between those two centres while the startAnimation animator runs and animEnabled is
 * set.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import anim.AnimParameterReader;
import app.config.HwCompatUtils;

import java.util.Locale;

public class HwDotsIndicator extends View {
    private static final String TAG = "HwDotsIndicator";
    protected int accentColor;
    private int animDuration;
    protected Paint animPaint;
    /**
     * This is the fade progress that onDraw reads: the new dot is drawn at this fraction of full
     * alpha and the previous dot at the rest. Nothing in this class assigns it, and it has package
     * visibility.
     */
    float animProgress;
    private ValueAnimator animator;
    /**
     * This is the centre of the previously selected dot, where the fade-out is drawn;
     * updateSelection sets animStartX in a row and animStartY in a column.
     */
    private float animStartX;
    private float animStartY;
    protected boolean animEnabled = false;
    private float centerY;
    private float centerX;
    protected int currentIndex;
    private int dotGap;
    private float dotRadius;
    private int dotSize;
    private float fromAlpha;
    private Paint.FontMetrics fontMetrics;
    private boolean isDotMode;
    protected boolean autoPlay;
    private int lastIndex;
    private Interpolator interpolator;
    protected int margin;
    protected int marginEnd;
    protected int normalColor;
    private int orientation;
    protected int pageCount = 0;
    private String pageText;
    private int selectedDotSize;
    private float selectedX;
    private float selectedY;
    protected Paint selectedPaint;
    private float textSize;
    private float textHeight;
    private int textColor;
    private float textX;
    private float textY;
    private float toAlpha;
    protected Paint unselectedPaint;
    /**
     * These hold the dot centres along the main axis, one per page in index order; updateLayout
     * builds only the array for the current orientation.
     */
    private float[] xPositions;
    private float[] yPositions;
    private Paint textPaint;
    private boolean useRtlIndexing = true;


    public HwDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    public HwDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(HwCompatUtils.resolveThemedContext(context, defStyleAttr,
                R.style.Theme_Magic_HwDotsPageIndicator), attrs, defStyleAttr);
        initAttributes(getContext(), attrs, defStyleAttr);
    }

    /**
     * Dot centres are spread from a start offset that centres the run inside the padding. With
     * width 200, no padding, dotSize 6, dotGap 4, selectedDotSize 10 and 5 pages, the run is 10 *
     * 4 + (10 - 6) = 44, the offset is (200 - 44) / 2 = 78 and the start is 78 + 5 = 83, giving
     * centres at 83, 93, 103, 113 and 123.
     */
    private void updateLayout() {
        if (isDotMode) {
            if (isHorizontal()) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                float offset = (getWidth() - getPaddingRight() - paddingLeft - (
                        (dotSize + dotGap) * (pageCount - 1) + (selectedDotSize - dotSize))) / 2.0f;
                xPositions = new float[pageCount];
                int i = 0;
                float startX = paddingLeft + offset + (selectedDotSize / 2.0f);
                while (i < pageCount) {
                    xPositions[i] = (dotSize + dotGap) * i + startX;
                    i++;
                }
                // The cross-axis centre sits half way through the band made of the selected dot
                // plus both margins, below the top padding; for example (10 + 7 + 7) / 2 = 12.
                centerY = paddingTop + ((selectedDotSize + margin + marginEnd) / 2.0f);
                updateSelection();
            } else {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                float offset = (getHeight() - getPaddingBottom() - paddingTop - (
                        (dotSize + dotGap) * (pageCount - 1) + (selectedDotSize - dotSize))) / 2.0f;
                yPositions = new float[pageCount];
                int i = 0;
                float startY = paddingTop + offset + (selectedDotSize / 2.0f);
                while (i < pageCount) {
                    yPositions[i] = (dotSize + dotGap) * i + startY;
                    i++;
                }
                centerX = paddingLeft + ((selectedDotSize + margin + marginEnd) / 2.0f);
                updateSelection();
            }
        } else {
            int paddingLeft = getPaddingLeft();
            textX = ((getWidth() - getPaddingRight()) - paddingLeft) / 2.0f;
            textX += paddingLeft;
            float paddingTop = getPaddingTop();
            // Half the band of margin, text height and marginEnd gives the band's centre; half the
            // text height more reaches the text's bottom, and taking off fontMetrics.bottom lands
            // on the baseline. With textHeight 20, margins of 8, no padding and a bottom of 5,
            // this gives 10 + 18 - 5 = 23.
            textY = textHeight / 2.0f + ((margin + textHeight + marginEnd) / 2.0f + paddingTop) - fontMetrics.bottom;
            updateSelection();
        }
    }

    /**
     * Returns true when the default locale's language code contains one of the listed codes or the
     * view is laid out right to left. It sets the text order in updateSelection and, together with
     * useRtlIndexing, the mirrored dot index.
     */
    private boolean isRtl() {
        String language = Locale.getDefault().getLanguage();
        // RTL is assumed for these language codes or for an RTL layout direction.
        boolean rtlLanguage = language.contains("ar") || language.contains("fa") || language.contains("iw");
        boolean otherRtlLanguage = language.contains("ug") || language.contains("ur");
        if (rtlLanguage || otherRtlLanguage || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    /**
     * After the TypedArray is recycled, sizes and paints are set up only for the mode chosen by
     * hwDotsDotMode. In dot mode textPaint and fontMetrics stay null, and in text mode the three
     * dot paints stay null.
     */
    protected final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, HwCompatUtils.BANNER_STYLEABLE,
                defStyleAttr, 0);
        // Orientation 0 means horizontal.
        orientation = ta.getInt(R.styleable.HwDotsPageIndicator_hwDotsOrientation, 0);
        autoPlay = ta.getBoolean(R.styleable.HwDotsPageIndicator_hwDotsAutoPlay, false);
        normalColor = ta.getColor(R.styleable.HwDotsPageIndicator_hwDotsNormalColor,
                getContext().getColor(R.color.magic_control_normal_3));
        accentColor = ta.getColor(R.styleable.HwDotsPageIndicator_hwDotsFocusColor,
                getContext().getColor(R.color.magic_accent));
        isDotMode = ta.getBoolean(R.styleable.HwDotsPageIndicator_hwDotsDotMode, true);
        textColor = ta.getColor(R.styleable.HwDotsPageIndicator_hwDotsTextColor,
                getContext().getColor(R.color.magic_selector_text_secondary));
        ta.recycle();

        if (isDotMode) {
            Resources res = getResources();
            if (isHorizontal()) {
                dotSize = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_dot_size);
                dotGap = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_gap);
                selectedDotSize =
                        res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_selected_dot_size);
            } else {
                dotSize =
                        res.getDimensionPixelSize(R.dimen.hwdotspageindicator_vertical_dot_size);
                dotGap = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_vertical_gap);
                selectedDotSize =
                        res.getDimensionPixelSize(R.dimen.hwdotspageindicator_vertical_selected_dot_size);
            }
            // With a positive total height, the margins split what is left after the selected dot
            // evenly and truncated, so a total of 24 with a selected dot of 10 gives 7 on each
            // side. A zero or negative total falls back to the margin_m dimension.
            int totalHeight = res.getDimensionPixelSize(isHorizontal() ? R.dimen.hwdotspageindicator_total_height : R.dimen.hwdotspageindicator_vertical_total_height);
            if (totalHeight <= 0) {
                margin = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_m);
                marginEnd = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_m);
            } else {
                int sideMargin = (int) ((totalHeight - selectedDotSize) / 2.0f);
                margin = sideMargin;
                marginEnd = sideMargin;
            }
            dotRadius = dotSize / 2.0f;
            unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            unselectedPaint.setColor(normalColor);
            selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedPaint.setColor(accentColor);
            animPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            animPaint.setColor(accentColor);
            // Fade timing is read from the anim_dots_page_indicator parameters. If any read fails,
            // all four values fall back to alpha 0 to 1 over 150 ms with fast_out_slow_in. Both
            // branches return, so the text setup below runs only in text mode.
            try {
                AnimParameterReader reader = new AnimParameterReader(getContext(),
                        "anim_dots_page_indicator");
                fromAlpha = ((Float) reader.getParameter("dots", "alpha", "fromAlpha",
                        AnimScene.TypeValue.TYPE_FLOAT)).floatValue();
                toAlpha = ((Float) reader.getParameter("dots", "alpha", "toAlpha",
                        AnimScene.TypeValue.TYPE_FLOAT)).floatValue();
                animDuration = ((Integer) reader.getParameter("dots", "alpha", "duration",
                        AnimScene.TypeValue.TYPE_INT)).intValue();
                interpolator = (Interpolator) reader.getParameter("dots", "alpha", "interpolator",
                        AnimScene.TypeValue.TYPE_INTERPOLATOR);
                return;
            } catch (ParameterInvalidException e) {
                Log.e(TAG, "can't get parameter: " + e.getMessage());
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
                animDuration = 150;
                interpolator = AnimationUtils.loadInterpolator(getContext(),
                        android.R.interpolator.fast_out_slow_in);
                return;
            }
        }

        Resources res2 = getResources();
        textSize = res2.getDimensionPixelSize(R.dimen.magic_text_size_body2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(
                Typeface.create(getResources().getString(R.string.magic_text_font_family_regular),
                        Typeface.NORMAL));
        // textHeight spans the font's top to bottom metric and serves as the text's height in
        // onMeasure and updateLayout.
        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
        margin = res2.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_l);
        marginEnd = res2.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_l);
    }

    protected final boolean isHorizontal() {
        return orientation == 0;
    }

    /**
     * In text mode this only rebuilds pageText: index 2 of 5 pages reads 3/5, or 5/3 under RTL. In
     * dot mode it does nothing without pages, and otherwise picks a centre only while currentIndex
     * and its mirror both lie inside the positions array.
     */
    protected void updateSelection() {
        if (!isDotMode) {
            if (isRtl()) {
                pageText = pageCount + "/" + (currentIndex + 1);
            } else {
                pageText = (currentIndex + 1) + "/" + pageCount;
            }
        } else if (pageCount <= 0) {
        } else {
            // This is the mirror index used under RTL: with 5 pages, index 1 maps to 5 - 1 - 1 =
            // 3, so the first page becomes the fourth dot from the left.
            int reverseIndex = (pageCount - 1) - currentIndex;
            float[] positions;
            float position;

            positions = isHorizontal() ? xPositions : yPositions;
            if (reverseIndex >= 0 && reverseIndex < positions.length && currentIndex >= 0
                    && currentIndex < positions.length) {

                position = useRtlIndexing && isRtl() ? positions[reverseIndex]
                        : positions[currentIndex];
                if (isHorizontal()) {
                    selectedX = position;
                } else {
                    selectedY = position;
                }
                // The fade start moves only when the index really changed and the previous index
                // is still a valid page; otherwise animStartX or animStartY keeps its last value.
                if (lastIndex != currentIndex && lastIndex < pageCount) {
                    float lastPosition;
                    int lastReverseIndex = (pageCount - 1) - lastIndex;
                    if (useRtlIndexing && isRtl()) {
                        lastPosition = positions[lastReverseIndex];
                    } else {
                        lastPosition = positions[lastIndex];
                    }
                    if (isHorizontal()) {
                        animStartX = lastPosition;
                    } else {
                        animStartY = lastPosition;
                    }
                }
            }
        }
    }

    /**
     * A changed count rebuilds the dot positions at once from the current size, then requests a
     * new layout and a redraw; setting the same count again does nothing.
     */
    public void setPageCount(int pageCount) {
        if (pageCount != this.pageCount) {
            if (this.pageCount >= 0) {
                this.pageCount = pageCount;
                updateLayout();
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * The call is ignored when the index is unchanged or there are no pages. The old index is kept
     * as lastIndex so updateSelection can record where the fade starts. This method redraws but
     * does not start the fade; startAnimation does that.
     */
    public void setCurrentIndex(int index) {
        if (index != currentIndex && pageCount != 0) {
            lastIndex = currentIndex;
            currentIndex = index;
            updateSelection();
            invalidate();
        }
    }

    public final void startAnimation() {
        // The alpha range, duration and interpolator come from initAttributes. A fade still
        // running is left to finish instead of starting a second one.
        if (animator == null || !animator.isRunning()) {
            animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
            animator.setInterpolator(interpolator);
            animator.setDuration(animDuration);
            animator.addListener(new DotsIndicatorAnimationEndListener(this));
            animator.addUpdateListener(new DotsIndicatorAnimationUpdateListener(this));
            animator.start();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float dotX;
        float dotY;
        if (pageCount <= 0) {
            return;
        }

        if (isDotMode) {
            if (canvas == null) {
                Log.w(TAG, "drawUnselected, the canvas is null.");
            } else {
                // Every page first gets an unselected dot, so the selected dot drawn afterwards
                // covers the dot at its own position.
                for (int i = 0; i < pageCount; i++) {
                    if (isHorizontal()) {
                        dotX = xPositions[i];
                        dotY = centerY;
                    } else {
                        dotX = centerX;
                        dotY = yPositions[i];
                    }
                    canvas.drawCircle(dotX, dotY, dotRadius, unselectedPaint);
                }
            }
            if (canvas == null) {
                Log.w(TAG, "drawSelected, the canvas is null.");
                return;
            }
            if (animEnabled && animator != null && animator.isRunning()) {
                // The previous dot fades out as the new one fades in. At progress 0.25, the old
                // dot gets alpha (int)(0.75 * 255) = 191 and the new one gets (int)(0.25 * 255) =
                // 63.
                animPaint.setAlpha((int) ((1.0f - animProgress) * 255.0f));
                selectedPaint.setAlpha((int) (animProgress * 255.0f));
                if (isHorizontal()) {
                    canvas.drawCircle(animStartX, centerY, selectedDotSize / 2.0f, animPaint);
                    dotX = selectedX;
                    dotY = centerY;
                } else {
                    canvas.drawCircle(centerX, animStartY, selectedDotSize / 2.0f, animPaint);
                    dotX = centerX;
                    dotY = selectedY;
                }
            } else {
                // Outside a fade the selected dot is fully opaque, which also resets whatever
                // alpha a finished fade left on selectedPaint.
                selectedPaint.setAlpha(255);
                if (isHorizontal()) {
                    dotX = selectedX;
                    dotY = centerY;
                } else {
                    dotX = centerX;
                    dotY = selectedY;
                }
            }
            canvas.drawCircle(dotX, dotY, selectedDotSize / 2.0f, selectedPaint);
        } else if (canvas == null) {
            Log.w(TAG, "drawNumText, the canvas is null.");
        } else {
            // textPaint is centre-aligned, so textX is the middle of pageText and textY is its
            // baseline.
            canvas.drawText(pageText, textX, textY, textPaint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;

        boolean horizontal = isHorizontal();
        // The cross-axis size is the selected dot, or the text height rounded to the nearest
        // pixel, plus both margins and the top and bottom padding. With a selected dot of 10,
        // margins of 7 and no padding this is 24, so AT_MOST 30 measures 24 and EXACTLY 30
        // measures 30.
        int desiredSize =
                (isDotMode ? selectedDotSize : (int) (textHeight + 0.5f)) + margin
                        + marginEnd + getPaddingTop() + getPaddingBottom();
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the cross-axis spec mode is consulted: the height for a row and the width for a
        // column.
        int mode = View.MeasureSpec.getMode(horizontal ? heightMeasureSpec : widthMeasureSpec);
        // AT_MOST caps the desired size by the limit, EXACTLY uses the given size and UNSPECIFIED
        // takes the desired size.
        if (mode != View.MeasureSpec.AT_MOST) {
            if (mode != View.MeasureSpec.EXACTLY) {
                w = desiredSize;
            } else {
                w = horizontal ? heightSize : widthSize;
            }
        } else {
            w = horizontal ? Math.min(heightSize, desiredSize) : Math.min(widthSize, desiredSize);
        }
        // the other axis takes the size it is given
        setMeasuredDimension(!horizontal ? w : widthSize, horizontal ? w : heightSize);
        // Here getWidth and getHeight still report the previous layout, so onSizeChanged runs
        // updateLayout again once the new size is known.
        updateLayout();
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        setMeasuredDimension(width, height);
        updateLayout();
    }
}
