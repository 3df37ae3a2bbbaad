// Stand-in for the device platform's system property access: hands on to Android's
// android.os.SystemProperties, so a property set there (SystemProperties.set or
// Robolectric's ShadowSystemProperties) is what the app reads.
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
