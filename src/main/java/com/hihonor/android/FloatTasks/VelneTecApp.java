/*
 * Stores the Application in a static field from its constructor so that static helpers can reach a
 * context. getAppContext returns the application context, or for the matching Burmese locale a
 * configuration context with region ZG and the named theme.
 */
package com.hihonor.android.FloatTasks;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class VelneTecApp extends Application {
    private static VelneTecApp instance;

    public VelneTecApp() {
        instance = this;
    }

    public static Context getAppContext() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String script = locale.getScript().toLowerCase(Locale.ENGLISH);
        // Burmese in the Zawgyi script needs a context with the "ZG" region and the Magic theme
        if ("my".equals(language) && "qaag".equals(script)) {
            Resources resources = instance.getResources();
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(new Locale(language, "ZG"));
            Context newContext = instance.createConfigurationContext(config);
            int themeId = newContext.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
            // getIdentifier returns 0 when no such style resource exists, and in that case the new
            // context keeps its default theme.
            if (themeId != 0) {
                newContext.setTheme(themeId);
            }
            return newContext;
        }
        return instance.getApplicationContext();
    }

    public static synchronized VelneTecApp getInstance() {
        return instance;
    }
}
