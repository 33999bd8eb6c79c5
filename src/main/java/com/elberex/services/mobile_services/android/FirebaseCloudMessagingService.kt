/*
 * Receives Firebase Cloud Messaging pushes and token refreshes and passes each message's send time
 * and data map, and each new token, to a ServiceMessageHandler.
 */
package com.elberex.services.mobile_services.android

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.ServiceMessageHandler

class FirebaseCloudMessagingService : FirebaseMessagingService() {

    private val notificationHandler = ServiceMessageHandler()

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.data)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }

}
