// Stand-in for com.huawei.hms.api.ConnectionResult (Huawei Mobile Services are not served): the result code the
// other HMS stand-ins answer with, as no HMS Core is present on this machine.
package com.huawei.hms.api;

public final class ConnectionResult {

    /** HMS Core (APK) is not installed. */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
