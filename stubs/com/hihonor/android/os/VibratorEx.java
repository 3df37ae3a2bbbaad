// Stand-in for the device platform's haptic effect vibrator, which Android lacks: the effects the
// device supports and the effects played are kept here, where a test can set and read them.
package com.hihonor.android.os;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VibratorEx {
    private static final Set<String> supportedEffects = new HashSet<>();
    private static final List<String> playedEffects = new ArrayList<>();

    public boolean isSupportHwVibrator(String type) {
        synchronized (supportedEffects) {
            return supportedEffects.contains(type);
        }
    }

    public void setHwVibrator(String type) {
        synchronized (playedEffects) {
            playedEffects.add(type);
        }
    }

    public static void setSupported(String type, boolean supported) {
        synchronized (supportedEffects) {
            if (supported) {
                supportedEffects.add(type);
            } else {
                supportedEffects.remove(type);
            }
        }
    }

    public static List<String> getPlayedEffects() {
        synchronized (playedEffects) {
            return new ArrayList<>(playedEffects);
        }
    }

    public static void reset() {
        synchronized (supportedEffects) {
            supportedEffects.clear();
        }
        synchronized (playedEffects) {
            playedEffects.clear();
        }
    }
}
