/*
 * Starts an activity from the given context. A null context is ignored, and any exception from the
 * start is logged by class name instead of thrown, so callers cannot tell whether the launch
 * happened.
 */
package app.velnetec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import velnetec.FloatLog;

public final class ActivityLauncher {
    private ActivityLauncher() {

    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FloatLog.error(ActivityLauncher.class.getName(),
                    "start activity error" + e.getClass().getName());
        } catch (Exception e) {
            FloatLog.error(ActivityLauncher.class.getName(),
                    "start activity error" + e.getClass().getName());
        }
    }
}
