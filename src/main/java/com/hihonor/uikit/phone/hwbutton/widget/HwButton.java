/*
 * HwButton in the phone package that adds no behaviour and only passes both constructor forms
 * through to the base HwButton class.
 */
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
