// Stand-in for the widget kit's HwProgressBar base class: a plain android.widget.ProgressBar.
package com.hihonor.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
