// Stand-in for com.huawei.hms.location.LocationCallback (HMS Location is not served): receives location results.
package com.huawei.hms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
