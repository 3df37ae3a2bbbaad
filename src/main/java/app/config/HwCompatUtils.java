package app.config;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.provider.Settings;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.os.SystemPropertiesEx;

import velnetec.FloatLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Platform checks and reflection helpers. Every lookup that fails gives null instead of throwing.
 */
public final class HwCompatUtils {
    private static final String TAG = "HwCompatUtils";

    private static final String FOLD_DISPLAY_MODE = "hn_fold_display_mode";

    private HwCompatUtils() {
    }

    /**
     * A device is foldable when the platform describes its fold screen sizes.
     */
    public static boolean isFoldable() {
        return !SystemPropertiesEx.get("msc.config.fold_disp", "").isEmpty();
    }

    /**
     * The current fold display mode, 0 when the device is not foldable or the setting is unset.
     */
    public static int getFoldDisplayMode() {
        if (!isFoldable()) {
            return 0;
        }
        return Settings.Secure.getInt(VelneTecApp.getAppContext().getContentResolver(), FOLD_DISPLAY_MODE, 0);
    }

    public static void registerFoldDisplayObserver(ContentResolver resolver, ContentObserver observer) {
        resolver.registerContentObserver(Settings.Secure.getUriFor(FOLD_DISPLAY_MODE), false, observer);
    }

    public static void unregisterFoldDisplayObserver(ContentResolver resolver, ContentObserver observer) {
        resolver.unregisterContentObserver(observer);
    }

    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            FloatLog.error(TAG, "class not found: " + className);
            return null;
        }
    }

    /**
     * A public method, inherited ones included.
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            FloatLog.error(TAG, "method not found: " + name);
            return null;
        }
    }

    /**
     * A method declared by the class itself, of any access.
     */
    public static Method findDeclaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | SecurityException e) {
            FloatLog.error(TAG, "declared method not found: " + name);
            return null;
        }
    }

    /**
     * Invokes the method on target (ignored for a static method). Returns its result, or null
     * when the method is null or the call fails.
     */
    public static Object invokeMethodSafely(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            FloatLog.error(TAG, "invoke failed: " + method.getName());
            return null;
        }
    }
}
