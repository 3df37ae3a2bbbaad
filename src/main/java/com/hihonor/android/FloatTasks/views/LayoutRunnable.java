/*
 * Runs as a layout step chosen by type. Type 0 first takes the manager's cutout-test view out, if
 * one is held, and clears it. Both types then recompute the manager's usable size while a float
 * view exists.
 */
package com.hihonor.android.FloatTasks.views;

import android.view.View;

/**
 * Type 1 is the manager's layout pass: the usable area follows the paddings, which the rotation
 * and the cutout insets change. Type 0 runs once the cutout-test view has had its insets: it takes
 * that view out of the window and drops it, so the next new dock adds a fresh one, then makes the
 * same pass.
 */
final class LayoutRunnable implements Runnable {
    final int type;

    final FloatViewManager manager;

    LayoutRunnable(int type, FloatViewManager manager) {
        this.type = type;
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (type == 0) {
            View cutoutTestView = FloatViewManager.getCutoutTestView(manager);
            // When no view is held, the removal is skipped and only the size update can follow, so
            // running type 0 again is harmless.
            if (cutoutTestView != null) {
                FloatViewManager.removeViewOf(manager, cutoutTestView);
                FloatViewManager.clearCutoutTestView(manager);
            }
        }
        // The paddings are taken from the float view, so there is nothing to lay out once the dock
        // has been removed.
        if (FloatViewManager.getFloatView(manager) != null) {
            FloatViewManager.updateEnableSizeOf(manager);
        }
    }
}
