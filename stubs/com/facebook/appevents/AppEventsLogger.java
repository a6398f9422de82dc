// Stand-in for the Facebook SDK's AppEventsLogger: records each app activation in a list the tests read.
package com.facebook.appevents;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** The applications activated, in order. */
    public static final List<Application> activations = new ArrayList<Application>();

    public static void activateApp(Application application) {
        activations.add(application);
    }
}
