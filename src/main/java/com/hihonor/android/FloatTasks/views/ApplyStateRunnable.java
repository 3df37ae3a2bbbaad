package com.hihonor.android.FloatTasks.views;

/**
 * Carries the state and fade captured at construction to a later applyVisibility call.
 */
final class ApplyStateRunnable implements Runnable {
    final FloatViewManager manager;
    final boolean fade;
    final int state;

    ApplyStateRunnable(FloatViewManager floatViewManager, boolean fade, int state) {
        this.manager = floatViewManager;
        this.fade = fade;
        this.state = state;
    }

    @Override
    public final void run() {
        this.manager.applyVisibility(this.state, this.fade);
    }
}
