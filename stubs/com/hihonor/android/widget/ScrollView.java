// Stand-in for the device platform's ScrollView widget: a plain android.widget.ScrollView.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
