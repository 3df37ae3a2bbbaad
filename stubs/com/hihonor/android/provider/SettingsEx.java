// Stand-in for the device platform's per-user settings access: hands on to Android's
// Settings.System / Settings.Secure ...ForUser calls, so a test that writes the setting
// through Settings is what the app reads.
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsEx {
    private SettingsEx() {
    }

    /**
     * Reads from the System table.
     */
    public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
        return Settings.System.getIntForUser(resolver, name, def, userId);
    }

    public static final class System {
        private System() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.System.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.System.putIntForUser(resolver, name, value, userId);
        }
    }

    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.Secure.putIntForUser(resolver, name, value, userId);
        }
    }
}
