package com.hihonor.android.FloatTasks.settings;

import android.content.res.Configuration;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import velnetec.FloatLog;

final class InsetsListener implements View.OnApplyWindowInsetsListener {
    InsetsListener(VelneTecSettings settings) {
        this.settings = settings;
    }

    private final VelneTecSettings settings;

    /**
     * In landscape with a cutout, both sides are padded by the right safe inset,
     * e.g. 80 px gives padding 80 left and 80 right. Otherwise the padding is 0. The insets are
     * returned unchanged.
     */
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        if (windowInsets == null) {
            FloatLog.error("VelneTecSettings", "onApplyWindowInsetsListener,windowInsets == null");
            return windowInsets;
        } else {
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            int right = 0;
            if (cutout != null) {
                int orientation = settings.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    right = cutout.getSafeInsetRight();
                }
            }

            VelneTecSettings.getScrollView(settings).setPadding(right, 0, right, 0);
            return windowInsets;
        }
    }
}
