package velnetec;

import java.lang.reflect.Method;

import app.config.HwCompatUtils;

final class GcTask implements Runnable {
    @Override
    public final void run() {
        FloatLog.info("FloatTasksUtils","gc run");
        // Both methods are found by reflection and invoked as static calls, with gc before
        // runFinalization.
        Method method = HwCompatUtils.findMethod(System.class,"gc");
        Method finalizationMehtod = HwCompatUtils.findMethod(System.class,"runFinalization");
        HwCompatUtils.invokeMethodSafely(method,System.class);
        HwCompatUtils.invokeMethodSafely(finalizationMehtod, System.class);
    }

}
