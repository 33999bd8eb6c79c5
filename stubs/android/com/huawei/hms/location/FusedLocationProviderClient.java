// Stand-in for com.huawei.hms.location.FusedLocationProviderClient (HMS Location is not served): location updates
// come from HMS Core, which is not present on this machine, so a request is refused (logged) and the callback never
// receives a result.
package com.huawei.hms.location;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

public class FusedLocationProviderClient {

    private static final String TAG = "HmsLocation";

    FusedLocationProviderClient(Context context) {
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Log.w(TAG, "HMS Core is not available: location updates every " + request.getInterval()
                + " ms are not delivered");
    }
}
