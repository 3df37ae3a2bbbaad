// Stand-in for the device platform's fold screen manager, which Android lacks: the fold kind of the
// device and the registered display mode listeners are kept here, where a test can set and read
// them (and call a listener).
package com.hihonor.android.fsm;

import java.util.ArrayList;
import java.util.List;

public final class HwFoldScreenManagerEx {
    private static final List<FoldDisplayModeListener> listeners = new ArrayList<>();
    private static boolean inwardFoldDevice;
    private static boolean verticalInwardFoldDevice;

    private HwFoldScreenManagerEx() {
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static List<FoldDisplayModeListener> getFoldDisplayModeListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static boolean isInwardFoldDevice() {
        return inwardFoldDevice;
    }

    public static void setInwardFoldDevice(boolean inward) {
        inwardFoldDevice = inward;
    }

    public static boolean isVerticalInwardFoldDevice() {
        return verticalInwardFoldDevice;
    }

    public static void setVerticalInwardFoldDevice(boolean verticalInward) {
        verticalInwardFoldDevice = verticalInward;
    }
}
