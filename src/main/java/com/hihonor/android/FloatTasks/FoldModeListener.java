/*
 * Relays fold display mode callbacks from HwFoldScreenManagerEx to the service's
 * onDisplayModeChange. The service registers it in onCreate on foldable devices and unregisters it
 * in onDestroy.
 */
package com.hihonor.android.FloatTasks;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import velnetec.FloatLog;

final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {

    final FloatTasksService service;

    FoldModeListener(FloatTasksService service) {
        this.service = service;
    }

    @Override
    public final void onScreenDisplayModeChange(int displayMode) {
        FloatLog.info("FloatTasksService",
                        "onScreenDisplayModeChange: " + displayMode);
        service.onDisplayModeChange(displayMode);

    }
}
