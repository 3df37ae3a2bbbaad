// Stand-in for the device platform's activity manager extension: hands on to Android's
// ActivityManager.getCurrentUser().
package com.hihonor.android.app;

import android.app.ActivityManager;

public final class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
