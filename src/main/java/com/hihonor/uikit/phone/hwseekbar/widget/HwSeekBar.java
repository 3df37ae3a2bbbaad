/*
 * Phone-package HwSeekBar that forwards both library constructors and overrides n() to return a
 * new b_2 built from the view's context, typed as f_2.
 */
package com.hihonor.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import g1.f_2;

import k1.b_2;

public class HwSeekBar extends com.hihonor.uikit.hwseekbar.widget.HwSeekBar {
    public HwSeekBar(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public HwSeekBar(Context context,AttributeSet attributeSet,int defStyle) {
        super(context,attributeSet,defStyle);
    }

    @Override
    protected final f_2 n() {
        return new b_2(getContext());
    }
}
