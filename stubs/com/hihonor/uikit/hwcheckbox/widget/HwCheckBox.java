// Stand-in for the widget kit's HwCheckBox base class: a plain android.widget.CheckBox.
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    public HwCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
