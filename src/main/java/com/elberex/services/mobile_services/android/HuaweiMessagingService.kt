/*
 * Receives Huawei Push Kit messages and token refreshes and passes each message's send time and
 * data map, and each new token, to its own ServiceMessageHandler.
 */
package com.elberex.services.mobile_services.android

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import unnamed.ServiceMessageHandler

class HuaweiMessagingService : HmsMessageService() {

    private val notificationHandler = ServiceMessageHandler()

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.dataOfMap)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }

}
