/*
 * Carries the timestamp returned for one SCORM statistic update that succeeded.
 */
package com.elberex.learn.services.api.dto

class ScormStatisticSuccessDto(
    val timestamp: Long
)
