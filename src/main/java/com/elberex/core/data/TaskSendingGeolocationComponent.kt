/*
 * Three flags: whether geolocation sending is required, and whether it is sent when starting or
 * when sending.
 */
package com.elberex.core.data

class TaskSendingGeolocationComponent(
    val isRequiredSendingGeolocation: Boolean,
    val isGeolocationWhenStarting: Boolean,
    val isGeolocationWhenSending: Boolean
)
