/*
 * Forwards every change of the observed setting to the manager's updateNavigationBarMin, on the
 * handler given at construction. The selfChange flag is not used.
 */
package com.hihonor.android.FloatTasks.views;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Follows navigationbar_is_min; the manager acts only when the value really changed.
 */
final class NavBarMinObserver extends ContentObserver {
    final FloatViewManager manager;

    NavBarMinObserver(FloatViewManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        manager.updateNavigationBarMin();
    }
}
