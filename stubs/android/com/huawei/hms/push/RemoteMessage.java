// Stand-in for com.huawei.hms.push.RemoteMessage (Huawei Push is not served): a push message's send time and data.
package com.huawei.hms.push;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final long sentTime;
    private final Map<String, String> data;

    public RemoteMessage(long sentTime, Map<String, String> data) {
        this.sentTime = sentTime;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
