/*
 * Wraps one private SharedPreferences file shared by all instances through its name. Every write
 * uses apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read straight after a write already sees the new value.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the dock's position ratios, the guide state and how often the guide
 * has been closed, and the one-time toasts.
 */
public final class FloatPrefs {
    private static final String PREFS_NAME = "float_tasks";

    private final SharedPreferences prefs;

    public FloatPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * Stores the position ratios that addViewToWin reads back.
     */
    public final void setScale(float scaleX, float scaleY) {
        // Both ratios go in one edit, so they are saved together. Readers must use the same two
        // keys.
        prefs.edit().putFloat("float_scale_X", scaleX).putFloat("float_scale_Y", scaleY).apply();
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final int getGuideCount() {
        // Returns 0 until the count has been stored.
        return prefs.getInt("guide_count", 0);
    }

    public final void setGuideCount(int count) {
        prefs.edit().putInt("guide_count", count).apply();
    }
}
