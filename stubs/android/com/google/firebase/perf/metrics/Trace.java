// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase Performance Monitoring is not served): times the
// span between start() and stop() and logs it with its attributes, as there is no Firebase backend to send it to.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startMillis = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    /**
     * Keeps every attribute as given, with no limit on how many or how long; Firebase Performance
     * caps the custom attributes of a trace and drops names or values that break its rules.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void start() {
        if (startMillis >= 0) {
            Log.w(TAG, "Trace '" + name + "' has already started");
            return;
        }
        startMillis = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startMillis < 0 || stopped) {
            Log.w(TAG, "Trace '" + name + "' is not running");
            return;
        }
        stopped = true;
        long duration = SystemClock.elapsedRealtime() - startMillis;
        Log.d(TAG, "Trace '" + name + "' took " + duration + " ms " + attributes);
    }
}
