/*
 * Holder of SCORM progress values. It has no SerializedName, so Gson uses the property names as
 * JSON keys.
 */
package com.elberex.learn.services.api.dto.training

class ScormDataDto(
    val status: String,
    val score: String,
    val sessionTime: String,
    val totalTime: String,
    val sessionWallTime: Long,
    val totalWallTime: Long,
    val lastOpenedAt: Long,
    val lastClosedAt: Long
)
