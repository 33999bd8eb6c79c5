/*
 * Bundles an optional start time with optional start and send Geolocation values.
 */
package com.elberex.tasks.data.api.response

class TimeAndLocationRequestPart(
    val startTime: Long?,
    val startGeolocation: Geolocation?,
    val sendGeolocation: Geolocation?
)
