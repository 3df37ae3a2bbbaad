/*
 * Lazily created singleton that tracks whether the screen reader setting is on and passes changes
 * to registered EnabledListeners. A single type-1 StateObserver watches
 * accessibility_screenreader_enabled. It is registered along with the first listener and
 * unregistered when the last one is removed. On each change it calls notifyTalkBackState, which
 * reads the setting once and hands the same value to every listener.
 */
package com.hihonor.android.FloatTasks;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import velnetec.EnabledListener;
import velnetec.FloatLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class TalkBackController {
    private static TalkBackController instance;

    private final ContentObserver observer = new StateObserver(this, new Handler(), 1);

    /**
     * Keeps the observer registered at most once, however many listeners there are.
     */
    private boolean listenerRegistered = false;

    /**
     * Captured once at construction, so the singleton keeps whichever context VelneTecApp returned
     * for the locale at that time.
     */
    private Context context = VelneTecApp.getAppContext();

    private ArrayList<EnabledListener> listeners = new ArrayList<>(2);

    static void notifyTalkBackState(TalkBackController controller) {
        final boolean state = controller.isTalkBackEnabled();
        FloatLog.info("TalkBackController", "updateTalkBackState state = "
                + state);
        for (Iterator<EnabledListener> it = controller.listeners.iterator(); it.hasNext();) {
            EnabledListener listener = it.next();
            listener.onEnabledChanged(state);
        }
    }

    private TalkBackController() {
    }

    public static synchronized TalkBackController getInstance() {
        if (instance == null) {
            instance = new TalkBackController();
        }
        return instance;
    }

    /**
     * Any value other than 1, including a missing setting read as 0, counts as off.
     */
    public final boolean isTalkBackEnabled() {
        if (Settings.Secure.getInt(context.getContentResolver(),
                "accessibility_screenreader_enabled", 0) == 1) {
            return true;
        }
        return false;
    }

    public final void registerListener(EnabledListener listener) {
        if (context == null || listener == null) {
            return;
        }
        FloatLog.info("TalkBackController", "registerTalkBackListener "
                + "mIsTalkBackSetListenerRegistered = "
                + listenerRegistered);
        if (!listenerRegistered) {
            context.getContentResolver().registerContentObserver(
                    Settings.Secure
                    .getUriFor("accessibility_screenreader_enabled"), false,
                    observer);
            listenerRegistered = true;
        }
        // Duplicates are ignored, so a listener is notified once per change however often it
        // registers.
        if (!listeners.contains(listener)) {
            FloatLog.info("TalkBackController", "add TalkBackSetListener");
            listeners.add(listener);
        }
    }

    public final void unregisterListener(EnabledListener listener) {
        if (context == null || listener == null) {
            return;
        }
        FloatLog.info("TalkBackController", "unregisterTalkBackListener "
                + "mIsTalkBackSetListenerRegistered = "
                + listenerRegistered);
        if (listeners.contains(listener)) {
            FloatLog.info("TalkBackController", "remove TalkBackSetListener");
            listeners.remove(listener);
        }
        // The observer is released only when the list becomes empty. Removing an unknown listener
        // while others remain leaves it registered.
        if (listenerRegistered && listeners.size() == 0) {
            context.getContentResolver().unregisterContentObserver(observer);
            listenerRegistered = false;
        }
    }
}
