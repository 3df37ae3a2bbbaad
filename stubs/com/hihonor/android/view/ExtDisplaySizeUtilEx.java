// Stand-in for the device platform's display safe insets (the curved screen sides), which Android
// lacks: null until set, meaning the display reports no safe insets.
package com.hihonor.android.view;

import android.graphics.Rect;

public final class ExtDisplaySizeUtilEx {
    private static Rect displaySafeInsets;

    private ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        return displaySafeInsets;
    }

    public static void setDisplaySafeInsets(Rect insets) {
        displaySafeInsets = insets;
    }
}
