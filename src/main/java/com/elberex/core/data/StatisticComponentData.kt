/*
 * Groups user and overall durations as strings, and user and overall points as integers.
 */
package com.elberex.core.data

class StatisticComponentData(
    val userDuration: String,
    val duration: String,
    val userPoints: Int,
    val allPoints: Int
)
