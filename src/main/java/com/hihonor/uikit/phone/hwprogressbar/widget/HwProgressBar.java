/*
 * Phone-package subclass of the library HwProgressBar that adds no behavior and only forwards the
 * two- and three-argument constructors to the base class.
 */
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    public HwProgressBar(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public HwProgressBar(Context context,AttributeSet attributeSet,int defStyle) {
        super(context,attributeSet,defStyle);
    }
}
