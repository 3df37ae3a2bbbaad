/*
 * Content observer used by FloatTasksService for two settings, selected by observerType. Type 0
 * reconciles the service's setup flag with user_setup_complete. Any other type reads
 * hn_fold_display_mode and passes it to onDisplayModeChange.
 */
package com.hihonor.android.FloatTasks;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import velnetec.FloatLog;

final class SettingsObserver extends ContentObserver {
    public final int observerType;

    final FloatTasksService service;

    public SettingsObserver(FloatTasksService service, Handler handler, int type) {
        super(handler);
        observerType = type;
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (observerType) {
            case 0:
                boolean isSetupComplete = service.isSetupCompleteInSettings();
                FloatLog.info("FloatTasksService", "mSetupObserver: isSetupComplete=" 
                        + isSetupComplete + " mIsSetupComplete=" + service.isSetupCompleteFlag());
                // Acts only on a real flip, so duplicate notifications do not start the float
                // tasks twice. For example, a flag of false with a setting of 1 sets the flag and
                // then calls onSetupCompleted.
                if (isSetupComplete != service.isSetupCompleteFlag()) {
                    service.setSetupComplete(isSetupComplete);
                    if (service.isSetupCompleteFlag()) {
                        service.onSetupCompleted();
                    } else {
                        service.onSetupIncomplete();
                    }
                }
                break;
            default :
                // If the setting is missing it reads as 4, which onDisplayModeChange handles the
                // same way as mode 3.
                int displayMode = Settings.Secure.getInt(
                    service.getContentResolver(),
                    "hn_fold_display_mode", 4);
                FloatLog.info("FloatTasksService", 
                    "mDoubleFoldObserver: onChange =" + displayMode);
                service.onDisplayModeChange(displayMode);
                break;
        }

    }
}
