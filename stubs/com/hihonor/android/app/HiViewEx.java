// Stand-in for the device platform's event reporting service (HiViewEx), which Android lacks: the
// reported events are kept in order, where a test can read them.
package com.hihonor.android.app;

import java.util.ArrayList;
import java.util.List;

public final class HiViewEx {
    private static final List<HiEventEx> reportedEvents = new ArrayList<>();

    private HiViewEx() {
    }

    public static HiEventEx byJson(int id, String json) {
        return new HiEventEx(id, json);
    }

    public static void report(HiEventEx event) {
        synchronized (reportedEvents) {
            reportedEvents.add(event);
        }
    }

    public static List<HiEventEx> getReportedEvents() {
        synchronized (reportedEvents) {
            return new ArrayList<>(reportedEvents);
        }
    }

    public static void clearReportedEvents() {
        synchronized (reportedEvents) {
            reportedEvents.clear();
        }
    }
}
