/*
 * Declares the suspend GET of the notifications path, relative to the base URL, returning a
 * ReminderResponse.
 */
package com.elberex.reminder.network

import retrofit2.http.GET

interface ReminderRetrofitInterface {
    @GET("notifications")
    suspend fun getNotificationsConfig(): ReminderResponse
}
