/*
 * Carries a SCORM training status and percent; either may be null.
 */
package com.elberex.core.services.dto

class TrainingScormStatisticDto(
    val status: String?,
    val percent: Int?
)
