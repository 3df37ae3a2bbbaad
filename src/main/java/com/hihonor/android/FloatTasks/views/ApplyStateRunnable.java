package com.hihonor.android.FloatTasks.views;

/**
 * Carries the visibility flag and its value captured at construction from postStateChange to a
 * later setVisibleFlag call on the dock's thread.
 */
final class ApplyStateRunnable implements Runnable {
    final FloatViewManager manager;
    final boolean isVisible;
    final int flag;

    ApplyStateRunnable(FloatViewManager floatViewManager, boolean isVisible, int flag) {
        this.manager = floatViewManager;
        this.isVisible = isVisible;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.manager.setVisibleFlag(this.flag, this.isVisible);
    }
}
