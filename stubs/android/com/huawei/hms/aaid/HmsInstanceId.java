// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei Push is not served): a push token comes from HMS Core,
// which is not present on this machine, so getToken fails with ApiException(SERVICE_MISSING) as the real SDK does.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(ConnectionResult.SERVICE_MISSING,
                "HMS Core is not available: no " + scope + " token for app " + appId);
    }
}
