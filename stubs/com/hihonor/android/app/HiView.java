// Stand-in for the device platform's event reporting service (HiView), looked up by name through
// reflection, which Android lacks: the reported events are kept in order, where a test can read them.
package com.hihonor.android.app;

import java.util.ArrayList;
import java.util.List;

public final class HiView {
    private static final List<HiEvent> reportedEvents = new ArrayList<>();

    private HiView() {
    }

    public static void report(HiEvent event) {
        synchronized (reportedEvents) {
            reportedEvents.add(event);
        }
    }

    public static List<HiEvent> getReportedEvents() {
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
