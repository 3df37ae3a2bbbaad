// Stand-in for the widget kit's HwSeekBar base class: a plain android.widget.SeekBar with the
// kit's protected hook n() that subclasses override to supply their g1.f_2.
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import g1.f_2;

public class HwSeekBar extends SeekBar {
    public HwSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The base supplies none; the phone subclass overrides it.
     */
    protected f_2 n() {
        return null;
    }
}
