// Stand-in for com.huawei.agconnect.crash.AGConnectCrash (AppGallery Connect Crash is not served): keeps the
// collection switch; with no AppGallery Connect here no crash report is collected or sent.
package com.huawei.agconnect.crash;

public class AGConnectCrash {

    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private volatile boolean collectionEnabled;

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enable) {
        collectionEnabled = enable;
    }
}
