/*
 * Content observer whose owner type depends on observerType. Type 0 treats the owner as
 * FloatTasksService and maps vdrive_is_run_state to visibility flag 32. Any other type treats it
 * as TalkBackController and makes it notify its listeners.
 */
package com.hihonor.android.FloatTasks;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.FloatTasks.views.FloatViewManager;
import velnetec.FloatLog;

final class StateObserver extends ContentObserver {
    public final int observerType;

    final Object owner;

    public StateObserver(Object owner, Handler handler, int type) {
        super(handler);
        this.observerType = type;
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (observerType) {
            case 0:
                // The cast throws ClassCastException if the owner does not match the type, so type
                // 0 must only be constructed with the service.
                FloatTasksService service = (FloatTasksService) owner;
                final int state = Settings.Global.getInt(
                        service.getContentResolver(),
                        "vdrive_is_run_state", 0);
                FloatLog.info("FloatTasksService", 
                        "mDriveStateObserver onChange isSelfChange = " + 
                        selfChange + "   state = " + state);
                // Only the value 1 hides the view. A missing setting (read as 0) or any other
                // value shows it.
                if (state == 1) {
                    FloatViewManager.getInstance().setVisibleFlag(32,
                            false);
                } else {
                    FloatViewManager.getInstance().setVisibleFlag(32,
                            true);
                }
                break;
            default :
                FloatLog.info("TalkBackController", "mTalkBackSetContentObserver onChange");
                TalkBackController.notifyTalkBackState((TalkBackController) owner);
                break;
        }

    }
}
