// Stand-in for the device platform's HwToolbar widget: a plain android.widget.Toolbar.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
