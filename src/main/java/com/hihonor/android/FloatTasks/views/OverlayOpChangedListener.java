/*
 * Rechecks the changed op's mode for this process's uid and package whenever AppOpsManager reports
 * a change. It posts a visibility change to the manager only when that mode differs from the one
 * last stored.
 */
package com.hihonor.android.FloatTasks.views;

import android.app.AppOpsManager;
import android.os.Process;

import velnetec.FloatLog;

/**
 * Follows this app's permission to draw over other apps. The mode last seen is kept as the
 * manager's visible mode (MODE_DEFAULT until the first change); an allowed or default mode
 * lets the dock show, an ignored or refused one hides it through visibility flag 8. The change
 * may be reported on a binder thread, so it is posted to the dock's thread.
 */
final class OverlayOpChangedListener implements AppOpsManager.OnOpChangedListener {
    final FloatViewManager manager;

    OverlayOpChangedListener(FloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onOpChanged(String op, String packageName) {
        int mode = FloatViewManager.getAppOpsManager(manager).unsafeCheckOpNoThrow(op, Process.myUid(),
                FloatViewManager.getContext(manager).getPackageName());
        FloatLog.info("FloatViewManager", "onOpChanged op = " + op + " mode = " + mode);
        // Comparing with the stored mode drops repeated reports of the same mode, so flag 8 is
        // posted once per real change. Example: a switch to MODE_IGNORED stores it and posts
        // false.
        if (mode != FloatViewManager.getVisibleMode(manager)) {
            FloatViewManager.setVisibleMode(manager, mode);
            manager.postStateChange(8, mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT);
        }
    }
}
