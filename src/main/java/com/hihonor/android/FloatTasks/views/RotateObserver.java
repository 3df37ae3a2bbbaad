/*
 * Receives rotation callbacks through a platform binder stub. Each callback updates the manager in
 * three steps: it stores the new rotation, marks it as changed, and posts a layout pass.
 */
package com.hihonor.android.FloatTasks.views;

import android.view.IHwRotateObserver;

import velnetec.FloatLog;

/**
 * The platform reports each rotation here, a 180 degree turn included, which changes no
 * configuration. The new rotation is kept and marked, so onConfigurationChanged keeps it rather
 * than reading the display, and a layout pass is posted to the dock.
 */
final class RotateObserver extends IHwRotateObserver.Stub {
    final FloatViewManager manager;

    RotateObserver(FloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onRotate(int oldRotation, int newRotation) {
        FloatLog.info("FloatViewManager", "onRotate oldRotation = " + oldRotation + " newRotation = " + newRotation);
        // The rotation is stored and marked before the pass is posted, so the posted pass can only
        // run after both are set.
        FloatViewManager.setRotation(manager, newRotation);
        FloatViewManager.markRotationChanged(manager);
        FloatViewManager.postLayoutRunnable(manager);
    }
}
