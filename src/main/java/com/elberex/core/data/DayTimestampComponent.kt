/*
 * Holds a time in milliseconds as a single component value.
 */
package com.elberex.core.data

class DayTimestampComponent(val timeMs: Long)
