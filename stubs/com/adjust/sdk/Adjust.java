// Stand-in for the Adjust SDK's Adjust: keeps the config it starts with, whether the app is in the foreground, and the events tracked in a list the tests read.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** Null until onCreate runs. */
    public static AdjustConfig config;
    public static boolean resumed;
    /** The events tracked, in order. */
    public static final List<AdjustEvent> events = new ArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    /**
     * Recorded even before onCreate; the real SDK drops events until it has been started.
     */
    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }
}
