package com.hihonor.android.FloatTasks.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.velnetec.ActivityLauncher;

import velnetec.FloatLog;

/**
 * Opens VelneTecSettings and finishes at once, so this activity never stays on screen. An
 * exception from finish is only logged.
 */
public class VelneTecSuggestionSettings extends Activity {
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLauncher.startActivitySafely(this, new Intent(this, VelneTecSettings.class));

        try {
            this.finish();
        } catch (Exception e) {
            FloatLog.error(ActivityLauncher.class.getName(), e.getClass().getName());
        }

    }
}
