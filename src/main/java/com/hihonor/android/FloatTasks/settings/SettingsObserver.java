/*
 * Refreshes the settings list whenever the observed setting changes, by calling
 * notifyDataSetChanged on the adapter taken from VelneTecSettings; callbacks run on the handler
 * passed in.
 */
package com.hihonor.android.FloatTasks.settings;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    SettingsObserver(VelneTecSettings settings, Handler handler) {
        super(handler);
        this.settings = settings;
    }

    private final VelneTecSettings settings;

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        VelneTecSettings.getAdapter(settings).notifyDataSetChanged();
    }
}
