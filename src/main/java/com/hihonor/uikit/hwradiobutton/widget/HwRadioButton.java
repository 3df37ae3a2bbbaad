package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.compat.AutoSizeTextHelper;
import app.config.HwCompatUtils;

import com.hihonor.android.FloatTasks.R;

public class HwRadioButton extends RadioButton {
    /**
     * Minimum available size when text size change
     */
    private float minTextSize;

    /**
     * Step granularity used to update text sizes.
     */
    private float stepGranularity;

    /**
     * Offset passed to the auto-size helper.
     */
    private int offsetX;

    /**
     * Offset passed to the auto-size helper.
     */
    private int offsetY;

    private AutoSizeTextHelper autoSizeHelper;

    /**
     * Font family when unchecked.
     */
    private String uncheckedFontFamily;

    /**
     * Font family when checked.
     */
    private String checkedFontFamily;

    /**
     * Whether the text size is adjusted automatically.
     */
    private boolean autoSizeEnabled;

    /**
     * HwRadioButton Constructors
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRadioButtonStyle);
    }

    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(HwCompatUtils.resolveThemedContext(context, defStyleAttr, R.style.Theme_Magic_HwRadioButton), attrs,
            defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, HwCompatUtils.HN_TEXT_STYLEABLE, defStyleAttr,
            R.style.Widget_Magic_HwRadioButton);

        minTextSize = a.getDimension(R.styleable.HnText_hnAutoSizeMinTextSize, 0);
        stepGranularity = a.getDimension(R.styleable.HnText_hnAutoSizeStepGranularity, 0);
        offsetX = (int) a.getDimension(R.styleable.HnText_hnTextOffsetX, 0);
        offsetY = (int) a.getDimension(R.styleable.HnText_hnTextOffsetY, 0);
        uncheckedFontFamily = a.getString(R.styleable.HnText_hnTextFontFamily);
        checkedFontFamily = a.getString(R.styleable.HnText_hnCheckedFontFamily);
        // A missing attribute counts as uniform, so auto-sizing is on unless the style turns it
        // off.
        autoSizeEnabled = a.getInt(R.styleable.HnText_hnAutoSizeTextType, AUTO_SIZE_TEXT_TYPE_UNIFORM) == AUTO_SIZE_TEXT_TYPE_UNIFORM;

        a.recycle();
        // With no sizes configured, the platform's auto-size values are read first and platform
        // auto-sizing is then turned off, so only the helper resizes the text.
        if ((minTextSize == 0) && (stepGranularity == 0)) {
            minTextSize = getAutoSizeMinTextSize();
            stepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // The size from XML or the style is the largest the helper will use.
        float maxTextSize = getTextSize();
        autoSizeHelper = new AutoSizeTextHelper(maxTextSize, minTextSize, stepGranularity, autoSizeEnabled, this);
        autoSizeHelper.setMinHeights(offsetY, offsetX);
        // The superclass constructor set the checked state before the font families were read.
        setChecked(isChecked());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The text size is adjusted before measuring, so the measurement uses the fitted size.
        autoSizeHelper.autoSize(widthSize, heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text gets a layout pass only when the helper has a usable step and minimum to refit
        // it.
        if (minTextSize > 0 && stepGranularity > 0) {
            requestLayout();
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        // If setChecked runs from the superclass constructor, both fields are still null and the
        // typeface is left unchanged until the constructor calls it again.
        if (checkedFontFamily != null && uncheckedFontFamily != null) {
            Typeface typeface = checked
                ? Typeface.create(checkedFontFamily, Typeface.NORMAL)
                : Typeface.create(uncheckedFontFamily, Typeface.NORMAL);
            setTypeface(typeface);
        }
        super.setChecked(checked);
    }
}
