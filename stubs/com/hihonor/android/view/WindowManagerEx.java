// Stand-in for the device platform's window layout extension (display side mode of a window's
// layout params), which Android lacks: the mode is kept with the wrapped params.
package com.hihonor.android.view;

import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static final class LayoutParamsEx {
        private final WindowManager.LayoutParams attrs;
        private int displaySideMode;

        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            this.attrs = attrs;
        }

        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }
    }
}
