// Stand-in for the device platform's window manager extension (rotate observer registration),
// which Android lacks: the registered observers are kept, where a test can read them and call them.
package com.hihonor.android.app;

import android.view.IHwRotateObserver;

import java.util.ArrayList;
import java.util.List;

public final class WindowManagerEx {
    private static final List<IHwRotateObserver> rotateObservers = new ArrayList<>();

    private WindowManagerEx() {
    }

    public static void registerRotateObserver(IHwRotateObserver observer) {
        synchronized (rotateObservers) {
            rotateObservers.add(observer);
        }
    }

    public static void unregisterRotateObserver(IHwRotateObserver observer) {
        synchronized (rotateObservers) {
            rotateObservers.remove(observer);
        }
    }

    public static List<IHwRotateObserver> getRotateObservers() {
        synchronized (rotateObservers) {
            return new ArrayList<>(rotateObservers);
        }
    }
}
