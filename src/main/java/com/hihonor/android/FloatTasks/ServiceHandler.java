package com.hihonor.android.FloatTasks;

import android.os.Handler;
import android.os.Message;

import com.hihonor.android.FloatTasks.views.FloatViewManager;

final class ServiceHandler extends Handler {
    final FloatTasksService service;

    ServiceHandler(FloatTasksService service) {
        this.service = service;
    }

    /**
     * The message content is ignored. Any message re-applies the current configuration, but only
     * while the service is running and setup is complete.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (FloatTasksService.isRunning(service) && service.isSetupCompleteFlag()) {
            FloatViewManager.getInstance().onConfigurationChanged(service.getResources().getConfiguration());
        }
    }
}
