/*
 * Holds one read-only Long time value under the name timeMs.
 */
package com.elberex.core.data

class TimestampComponent(
    val timeMs: Long
)
