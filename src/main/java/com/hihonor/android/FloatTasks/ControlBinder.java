/*
 * Turns binder transactions from clients bound to FloatTasksService into visibility changes on the
 * shared float view held by FloatViewManager. Codes 2 and 3 are handled here, and any other code
 * goes to the default Binder handling.
 */
package com.hihonor.android.FloatTasks;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.FloatTasks.views.FloatViewManager;
import velnetec.FloatLog;

final class ControlBinder extends Binder {
    // transaction 2 hides the float view, 3 shows it again
    @Override
    protected final boolean onTransact(int code, Parcel data,
            Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 2:
                FloatViewManager.getInstance().postStateChange(1,
                        false);
                FloatLog.info("FloatTasksService", "mBinder hide");
                // The view is dismissed only when it is attached to a window, so hiding before the
                // view was added just records the state change.
                if (FloatViewManager.getInstance().isFloatViewAdded()) {
                    FloatViewManager.getInstance().getFloatView().dismiss();
                }
                return true;
            case 3:
                FloatViewManager.getInstance().postStateChange(1,
                        true);
                FloatLog.info("FloatTasksService", "mBinder show");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
