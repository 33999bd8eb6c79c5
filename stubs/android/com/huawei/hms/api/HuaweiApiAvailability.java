// Stand-in for com.huawei.hms.api.HuaweiApiAvailability (Huawei Mobile Services are not served): this stand-in has
// no HMS Core (APK) to talk to, so every check answers ConnectionResult.SERVICE_MISSING and callers take their
// "not available" branch.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
