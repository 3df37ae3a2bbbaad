// Stand-in for the device platform's input method manager extension: hands on to Android's
// InputMethodManager.getInputMethodWindowVisibleHeight().
package com.hihonor.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public final class InputMethodManagerEx {
    private InputMethodManagerEx() {
    }

    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm.getInputMethodWindowVisibleHeight();
    }
}
