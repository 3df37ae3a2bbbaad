// Stand-in for the device platform's per-user receiver registration: hands on to Android's
// Context.registerReceiverAsUser. The flags are not passed on: the host's framework delivers
// broadcasts only to receivers registered through the variant without flags.
package com.hihonor.android.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

public final class ContextEx {
    private ContextEx() {
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return context.registerReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler);
    }
}
