// Stand-in for the device platform's dream (screen saver) service access: Android's dream manager
// is not reachable from an app here, so the stand-in counts the wake requests, where a test can
// read them.
package com.hihonor.android.service.dreams;

import android.os.RemoteException;

public final class DreamServiceEx {
    private static int awakenCount;

    private DreamServiceEx() {
    }

    public static synchronized void awaken() throws RemoteException {
        awakenCount++;
    }

    public static synchronized int getAwakenCount() {
        return awakenCount;
    }
}
