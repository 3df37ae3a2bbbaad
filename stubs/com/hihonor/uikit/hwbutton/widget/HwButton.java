// Stand-in for the widget kit's HwButton base class: a plain android.widget.Button.
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
