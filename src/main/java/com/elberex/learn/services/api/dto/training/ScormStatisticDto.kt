/*
 * SCORM statistic record: data is an optional string, and only timestamp can be reassigned.
 */
package com.elberex.learn.services.api.dto.training

class ScormStatisticDto(
    val id: Int,
    var timestamp: Long,
    val data: String?
)
