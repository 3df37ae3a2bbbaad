/*
 * Wraps android.util.Log under one fixed tag, prefixes the caller's tag, and strips line-break
 * sequences from every message. A static initializer reads platform boolean fields on Log by
 * reflection to decide whether info output is on. If a field is missing, the defaults set before
 * the try remain: info on, debug off. Any reflection failure is itself logged through error.
 * Errors and warnings always print; info prints only while infoEnabled is true.
 */
package velnetec;

import android.util.Log;

import java.lang.reflect.Field;
import java.text.Normalizer;

public final class FloatLog {
    private static final String TAG = "HnFloatTasks";

    private static final String[] FORBIDDEN_STRS;

    private static boolean debugEnabled;
    private static boolean infoEnabled;
    private static boolean moduleDebugEnabled;

    static {
        // This array must be assigned before the try block, because the info and error calls made
        // inside the initializer pass through sanitize, which reads it.
        FORBIDDEN_STRS = new String[]{"%0d", "%0a", "\n", "\r"};
        FloatLog.debugEnabled = false;
        FloatLog.infoEnabled = true;
        FloatLog.moduleDebugEnabled = false;
        try {
            Field logField = Log.class.getField("HWLog");
            Field moduleLogField = Log.class.getField("HWModuleLog");
            Field infoField = Log.class.getField("HWINFO");
            FloatLog.debugEnabled = logField.getBoolean(null);
            FloatLog.infoEnabled = infoField.getBoolean(null);
            FloatLog.moduleDebugEnabled = moduleLogField.getBoolean(null);
            // Debug is on if the global flag is set, or if module logging is on and DEBUG is
            // loggable.
            FloatLog.debugEnabled = FloatLog.debugEnabled || FloatLog.moduleDebugEnabled && Log.isLoggable("Log", Log.DEBUG);
            // Info follows the same rule at INFO level.
            FloatLog.infoEnabled = FloatLog.infoEnabled || FloatLog.moduleDebugEnabled && Log.isLoggable("Log", Log.INFO) ? true : false;
            // This line is printed only if the flags just read still leave info enabled.
            FloatLog.info("Log", "HwDebug:" + FloatLog.debugEnabled + " HwModuleDebug:" + FloatLog.moduleDebugEnabled);
        } catch (IllegalArgumentException argumentException) {
            FloatLog.error("Log", "error:getLogField--IllegalArgumentException" + argumentException.getMessage());
        } catch (IllegalAccessException accessException) {
            FloatLog.error("Log", "error:getLogField--IllegalAccessException" + accessException.getMessage());
        } catch (NoSuchFieldException fieldException) {
            FloatLog.error("Log", "error:getLogField--NoSuchFieldException" + fieldException.getMessage());
        }
    }

    public static void error(String tag, String log) {
        Log.e("HnFloatTasks", tag + " error:" + sanitize(log));
    }

    /**
     * NFKC normalization runs first, so compatibility characters such as full-width forms are
     * folded to their standard forms before the listed substrings (including raw CR and LF) are
     * removed. For example, "a\nb" becomes "ab". A null message passes through unchanged and is
     * concatenated as the text null.
     */
    private static String sanitize(String log) {
        if (log != null) {
            String strNFKC = Normalizer.normalize(log, Normalizer.Form.NFKC);
            for (String forbiddenStr : FloatLog.FORBIDDEN_STRS) {
                strNFKC = strNFKC.replace(forbiddenStr, "");
            }
            return strNFKC;
        } else {
            return null;
        }
    }

    public static void info(String tag, String log) {
        if (FloatLog.infoEnabled) {
            Log.i("HnFloatTasks", tag + " info:" + sanitize(log));
        }
    }

    public static void warn(String log) {
        // Unlike info, this has no enabled check and no caller tag, so the message is always
        // written with the fixed prefix.
        Log.w(TAG, "HwTextureView warn: " + sanitize(log));
    }
}
