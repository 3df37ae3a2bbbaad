/*
 * Reacts to system UI visibility changes on the float view by asking whether the keyguard is
 * locked. When it is not, it calls FeatureConfig's onUserPresent. The visibility value itself is
 * only logged.
 */
package com.hihonor.android.FloatTasks.views;

import android.view.View;

import app.feature.FeatureConfig;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

/**
 * Set on the float view while the keyguard is locked. A change of the system bars there can mean
 * the keyguard has gone without a USER_PRESENT broadcast, so it is checked again and, once it is
 * gone, handled as the user being present.
 */
final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final FloatViewManager manager;

    SystemUiVisibilityListener(FloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        boolean isKeyguardLocked = VelneTecUtils.isKeyguardLocked(FloatViewManager.getContext(manager));
        FloatLog.info("FloatViewManager", "onSystemUiVisibilityChange: " + visibility + " isKeyguardLocked = " + isKeyguardLocked);
        // A locked result does nothing. Each later visibility change queries the keyguard again.
        if (!isKeyguardLocked) {
            FeatureConfig.getInstance().onUserPresent();
        }
    }
}
