/*
 * Runnable that logs a line, then looks up System.gc and System.runFinalization by reflection and
 * invokes both as static calls through HwCompatUtils.invokeMethodSafely. Finalization is requested
 * only after the collection.
 */
package velnetec;

import java.lang.reflect.Method;

import app.config.HwCompatUtils;

final class GcTask implements Runnable {
    @Override
    public final void run() {
        FloatLog.info("FloatTasksUtils","gc run");
        Method gcMethod = HwCompatUtils.findMethod(System.class,"gc");
        Method runFinalizationMethod = HwCompatUtils.findMethod(System.class,"runFinalization");
        HwCompatUtils.invokeMethodSafely(gcMethod,System.class);
        HwCompatUtils.invokeMethodSafely(runFinalizationMethod, System.class);
    }

}
