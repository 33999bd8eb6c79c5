/*
 * Holds an optional coordinate pair stored as two Double values.
 */
package com.elberex.core.data

class GeolocationComponent(val location: Pair<Double, Double>?)
