/*
 * Static wrapper over Log.d; the private constructor keeps the class from being instantiated.
 */
package logging;

import android.util.Log;

/**
 * Debug logging under the caller's tag.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
