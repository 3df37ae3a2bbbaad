/*
 * One lazily created shared instance holds the keyguard flag. apply refreshes that flag from the
 * system. The two broadcast handlers push the flag to FloatViewManager, where a locked keyguard
 * hides the dock and turns the system UI listener on.
 */
package app.feature;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.FloatTasks.views.FloatViewManager;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

/**
 * Keeps the keyguard state, taken from the screen and keyguard broadcasts, and the dock's current
 * gesture mode. The keyguard state reaches the dock as visibility flag 1, with the system UI
 * listener set while it is locked.
 */
public final class FeatureConfig {
    private static final String TAG = "FeatureConfig";

    private static FeatureConfig instance;

    private boolean keyguardLocked = false;

    private int mode = 0;

    private FeatureConfig() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    /**
     * Reads the keyguard state again. The dock is left as it is.
     */
    public final void apply() {
        keyguardLocked = VelneTecUtils.isKeyguardLocked(VelneTecApp.getAppContext());
        FloatLog.info(TAG, "apply keyguardLocked = " + keyguardLocked);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        FloatLog.info(TAG, "setMode " + mode);
    }

    public final boolean isKeyguardLocked() {
        return keyguardLocked;
    }

    /**
     * The screen came on or the keyguard was locked: the dock is hidden while the keyguard is
     * locked.
     */
    public final void onScreenStateChanged() {
        // The flag is re-read first, so the dock follows the real keyguard state rather than the
        // broadcast alone. Example: locked gives setVisibleFlag(1, false) and
        // setSystemUiListener(true).
        apply();
        FloatViewManager.getInstance().setVisibleFlag(1, !keyguardLocked);
        FloatViewManager.getInstance().setSystemUiListener(keyguardLocked);
    }

    public final void onUserPresent() {
        // A present user means the keyguard is gone, so the flag is cleared directly without
        // asking the system.
        keyguardLocked = false;
        FloatLog.info(TAG, "onUserPresent");
        FloatViewManager.getInstance().setVisibleFlag(1, true);
        FloatViewManager.getInstance().setSystemUiListener(false);
    }
}
