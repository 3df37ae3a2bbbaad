/*
 * Plays a short long-press haptic, using the VibratorEx effect when the device supports it and
 * otherwise a 35 millisecond pulse from the system Vibrator service. The choice is made once per
 * instance at construction. In the fallback case hwVibrator is dropped and only vibrator is used.
 */
package app.velnetec;

import android.os.Vibrator;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.os.VibratorEx;

import velnetec.FloatLog;
import app.util.LogHelper;

public final class VibratorHelper {
    private VibratorEx hwVibrator = new VibratorEx();
    private boolean useHwVibrator = hwVibrator.isSupportHwVibrator("haptic.common.long_press");
    private Vibrator vibrator;

    public VibratorHelper() {
        FloatLog.info("d", LogHelper.newBuilder("using hw vibrator ").append(useHwVibrator).toString());
        if (!useHwVibrator) {
            hwVibrator = null;
            // Requires the app context to be available when the helper is built on the fallback
            // path.
            vibrator = VelneTecApp.getAppContext().getSystemService(Vibrator.class);
        }
    }

    public final void cancelVibrate() {
        // With the VibratorEx effect in use, cancel does nothing.
        if (!useHwVibrator) {
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
    }

    public final void startVibrate() {
        if (useHwVibrator) {
            hwVibrator.setHwVibrator("haptic.common.long_press");
        } else {
            if (vibrator != null) {
                vibrator.vibrate(35);
            } else {
                // Reached when the Vibrator service was not returned, so no vibration happens.
                FloatLog.info("d", "startVibrate other");
            }
        }
    }
}
