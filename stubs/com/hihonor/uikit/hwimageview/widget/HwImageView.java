// Stand-in for the widget kit's HwImageView base class: a plain android.widget.ImageView with the
// kit's protected hook k() that subclasses override to supply their g1.b_2.
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import g1.b_2;

public class HwImageView extends ImageView {
    public HwImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The base supplies none; the phone subclass overrides it.
     */
    protected b_2 k() {
        return null;
    }
}
