/*
 * Holds a time as a string rather than as a numeric value.
 */
package com.elberex.core.data

class TimeComponent(
    val time: String
)
