/*
 * Static helpers that query or act on system state: waking dreams, collapsing the status bar, the
 * current user, status bar height, the top task's activity, a device policy flag, keyguard state,
 * device type, and whether a named process runs. Several calls go through HwCompatUtils
 * reflection, so the lookups run through that helper's safe invocation rather than through direct
 * calls. Two values are cached. floatDockEnabled is read once at class load, and the current user
 * id is fetched on first use and then kept.
 */
package velnetec;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.IHwRotateObserver;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.StatusBarManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.service.dreams.DreamServiceEx;

import java.lang.reflect.Method;
import java.util.List;

import app.config.HwCompatUtils;
import app.velnetec.ScreenUtils;

public final class VelneTecUtils {
    private static final String TAG = "FloatTasksUtils";

    public static final int MODE_NONE = 0;

    /**
     * Read once when the class loads and defaulting to true, so isNewDockEnabled never sees later
     * changes to the property.
     */
    private static final boolean floatDockEnabled = SystemPropertiesEx.getBoolean("ro.config.float_dock_new", true);

    /**
     * The value -1 means not yet fetched. getCurrentUser replaces it on first call.
     */
    private static int currentUserId = -1;

    /**
     * One shared instance is returned by every getGcTask call, so callers always get the same
     * object.
     */
    private static Runnable gcTask = new GcTask();

    public static void awakenDreams() {
        FloatLog.info(TAG, "awakenDreams");
        try {
            DreamServiceEx.awaken();
        } catch (RemoteException exception) {
            // A RemoteException from waking dreams is only logged; the method returns normally.
            FloatLog.error(TAG, "awakenDreams, exception");
        }
    }

    public static void collapsePanels(Context context) {
        StatusBarManagerEx.collapsePanels(context);
    }

    public static int getCurrentUser() {
        // The id is fetched only while the cache holds -1. Once set, the same id is returned for
        // as long as the class stays loaded.
        if (currentUserId == -1) {
            currentUserId = ActivityManagerEx.getCurrentUser();
        }
        return currentUserId;
    }

    public static Runnable getGcTask() {
        return gcTask;
    }

    public static int getStatusBarHeight() {
        Context context = VelneTecApp.getAppContext();
        int statusHeight = 0;
        // Looks up the framework dimension by name. A resource id of 0 means not found, and the
        // method then returns and logs a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        }
        FloatLog.info(TAG, "getStatusBarHeight: " + statusHeight);
        return statusHeight;
    }

    public static String getTopActivity(Context context) {
        String topActivity = "";
        if (context == null){
            FloatLog.error(TAG,"getTopActivity,context == null");
            return topActivity;
        }
        try {
            ActivityManager am = context.getSystemService(ActivityManager.class);
            // Requests only the most recent task. A null manager, null list or empty list leaves
            // the result as the empty string.
            List<ActivityManager.RunningTaskInfo> runningTaskList = am != null ? am.getRunningTasks(1) : null;
            if (runningTaskList != null && runningTaskList.size() > 0) {
                topActivity = runningTaskList.get(0).topActivity.getClassName();
            }
        } catch (SecurityException exception) {
            // A SecurityException also yields the empty string.
            FloatLog.error(TAG, "isTopActivity, SecurityException");
        }
        return topActivity;
    }
    public static boolean isVariantB() {
        // Returns true only when the property equals exactly "156". The default "0" means the
        // property being unset gives false.
        return SystemPropertiesEx.get("msc.config.optb", "0").equals("156");
    }

    public static boolean isVelneTecDisabledByPolicy() {
        boolean disabled = false;
        Class<?> devicePolicyManagerClass = HwCompatUtils.findClass("hihonor.android.app.admin.HwDevicePolicyManagerEx");
        Method getPolicyMethod = HwCompatUtils.findMethod(devicePolicyManagerClass,"getPolicy", new Class[]{ComponentName.class,String.class});
        // If the policy class cannot be found, the feature counts as not disabled.
        if(devicePolicyManagerClass != null){
            Object devicePolicyManagerEx = null;
            try{
                devicePolicyManagerEx = devicePolicyManagerClass.newInstance();
            } catch (IllegalAccessException | InstantiationException exception){
                FloatLog.error("ReflectionUtils","IllegalAccessException | InstantiationException");
            }
            // Calls getPolicy with a null component and the "disable_float_task" key. Only a
            // Bundle result whose "value" boolean is true reports disabled. A null or non-Bundle
            // result, or a missing key, gives false.
            Object result = HwCompatUtils.invokeMethodSafely(getPolicyMethod,devicePolicyManagerEx,null,"disable_float_task");
            if(!(result instanceof Bundle)){
                return false;
            }
            Bundle resBundle = (Bundle)result;
            if(resBundle != null && resBundle.getBoolean("value", false)){
                disabled = true;
            }
            return disabled;
        }
        return false;
    }

    public static boolean isKeyguardLocked(Context context) {
        boolean locked = false;
        if(context == null){
            FloatLog.error(TAG,"isKeyguardLocked,context == null");
            return locked;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // A null KeyguardManager is treated as unlocked.
        return keyguardManager != null ? keyguardManager.isKeyguardLocked() : false;
    }

    public static boolean isTablet() {
        // Returns true for inward-folding screens, or when ro.build.characteristics is exactly
        // "tablet".
        return ScreenUtils.isFoldedInward() || "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));
    }

    public static boolean isNewDockEnabled() {
        return floatDockEnabled;
    }

    public static boolean isVDriveRunning() {
        ActivityManager activityManager = VelneTecApp.getAppContext().getSystemService(ActivityManager.class);
        if(activityManager == null){
            return false;
        }
        // Uses the application context, not a caller's context. A null manager or null process
        // list returns false.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if(runningAppProcesses == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses){
            // Matching is by exact process name. The first hit is logged and ends the scan.
            if ("com.hihonor.vdrive".equals(processInfo.processName)) {
                FloatLog.info(TAG, "VDriveRunning");
                return true;
            }
        }
        return false;
    }

    public static void registerRotateObserver(IHwRotateObserver observer) {
        // Looks up registerRotateObserver(IHwRotateObserver) on WindowManagerEx by reflection and
        // invokes it statically with the observer as its only argument.
        Method registerRotateObserverMethod = HwCompatUtils.findMethod(WindowManagerEx.class,"registerRotateObserver",new Class[]{IHwRotateObserver.class});
        HwCompatUtils.invokeMethodSafely(registerRotateObserverMethod, WindowManagerEx.class, observer);
    }
}
