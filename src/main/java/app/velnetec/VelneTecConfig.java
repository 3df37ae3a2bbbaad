/*
 * Holds a flag read once from a system property at class load, true when the property is not set.
 */
package app.velnetec;

import com.hihonor.android.os.SystemPropertiesEx;

public final class VelneTecConfig {
    public static final boolean hardwareAccDisabled =
            SystemPropertiesEx.getBoolean("ro.velnetec.hardware_acc_disable", true);
}
