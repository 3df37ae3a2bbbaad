// Stand-in for the widget kit's HwTextView base class: a plain android.widget.TextView.
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
