/*
 * Calls FeatureConfig.onScreenStateChanged on the handler's looper when message 1000 arrives;
 * other message codes are ignored.
 */
package com.hihonor.android.FloatTasks.receiver;

import app.feature.FeatureConfig;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    public final void handleMessage(Message msg) {
        if (1000 == msg.what) {
            FeatureConfig.getInstance().onScreenStateChanged();
        }

    }
}
