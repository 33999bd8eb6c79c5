// Stand-in for com.huawei.hms.push.HmsMessageService (Huawei Push is not served): the service base class that
// HMS Core delivers push messages and new tokens to. No HMS Core is present on this machine, so nothing binds to it
// and its callbacks are reached only by direct calls.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
