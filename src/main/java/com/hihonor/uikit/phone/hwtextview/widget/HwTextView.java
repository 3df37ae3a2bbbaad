/*
 * Phone-package subclass of the library HwTextView that adds no behavior, only forwarding both
 * constructors to the base class.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public HwTextView(Context context,AttributeSet attributeSet,int defStyle) {
        super(context,attributeSet,defStyle);
    }
}
