// Stand-in for the device platform's build information: the platform's own API level, read from
// the system property ro.build.magic_api_level (0 when unset, i.e. not the maker's platform).
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class Build {
    private Build() {
    }

    public static final class VERSION {
        /**
         * Read once when the class loads; a test may also assign it.
         */
        public static int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);

        private VERSION() {
        }
    }
}
