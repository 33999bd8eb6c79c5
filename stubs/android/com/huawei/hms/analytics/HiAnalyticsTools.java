// Stand-in for com.huawei.hms.analytics.HiAnalyticsTools (HUAWEI Analytics is not served): switches on the logging
// of HiAnalyticsInstance.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {

    static volatile boolean logEnabled;

    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        logEnabled = true;
    }
}
