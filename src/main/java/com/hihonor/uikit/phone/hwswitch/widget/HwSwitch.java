/*
 * Phone-package subclass of the library HwSwitch that adds no behavior, only forwarding both
 * constructors to the base class.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public HwSwitch(Context context,AttributeSet attributeSet,int defStyle) {
        super(context,attributeSet,defStyle);
    }
}
