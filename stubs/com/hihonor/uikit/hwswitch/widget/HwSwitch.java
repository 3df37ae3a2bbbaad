// Stand-in for the widget kit's HwSwitch base class: a plain android.widget.Switch.
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class HwSwitch extends Switch {
    public HwSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwSwitch(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
