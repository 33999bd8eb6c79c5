/*
 * Holds a lat and lng pair of doubles, and either one may be null.
 */
package com.elberex.tasks.data.api.response

class Geolocation(
    val lat: Double?,
    val lng: Double?
)
