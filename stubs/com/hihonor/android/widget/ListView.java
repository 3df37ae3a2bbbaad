// Stand-in for the device platform's ListView widget: a plain android.widget.ListView.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public ListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
