/*
 * Runs a step chosen by type. Type 1 stores a freshly queried keyboard height on the manager and
 * then calls the manager's layout retry. Any other type only writes a log line.
 */
package com.hihonor.android.FloatTasks.views;

import velnetec.FloatLog;

/**
 * Type 1 reads the keyboard height again and lets the manager either wait another step for a
 * usable height or move the dock above the keyboard.
 */
final class InputMethodRetryRunnable implements Runnable {
    final int type;

    final FloatViewManager manager;

    InputMethodRetryRunnable(int type, FloatViewManager manager) {
        this.type = type;
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (type == 1) {
            // The new height is stored before the retry is called, so the stored value is current
            // when the retry call is made.
            FloatViewManager.setInputMethodHeight(manager, FloatViewManager.queryInputMethodHeight(manager));
            FloatViewManager.retryInputMethodLayout(manager);
        } else {
            FloatLog.info("FloatViewManager", "InputMethodRetryRunnable other");
        }
    }
}
