// Stand-in for com.huawei.hms.analytics.HiAnalyticsInstance (HUAWEI Analytics is not served): keeps the user id and
// user profile; with no HMS Core to upload to, events are only written to the log (when HiAnalyticsTools.enableLog
// was called and analytics is enabled).
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiAnalyticsInstance {

    private static final String TAG = "HiAnalytics";

    private final Map<String, String> userProfile = new LinkedHashMap<>();
    private boolean analyticsEnabled = true;
    private String userId;

    HiAnalyticsInstance() {
    }

    public synchronized void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProfile(String name, String value) {
        userProfile.put(name, value);
    }

    public synchronized void onEvent(String eventId, Bundle params) {
        if (analyticsEnabled && HiAnalyticsTools.logEnabled) {
            Log.d(TAG, "event " + eventId + " " + params + " user " + userId + " " + userProfile);
        }
    }
}
