/*
 * Phone-package HwImageView that keeps both library constructors and overrides k() to return a new
 * a_2 instance, typed as b_2.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import g1.b_2;

import k1.a_2;

public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    public HwImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected final b_2 k() {
        return new a_2();
    }
}
