/*
 * Answer option with mutable text and image fields, and correct and checked Int flags.
 */
package com.elberex.attestation.data.dto.competencies

import com.elberex.commonresources.data.api.Image

class CompetenciesStatisticUserAnswerDto (
    val id: Int = 0,
  var mcqAnswer: String? = null,
  var imageAnswer: Image? = null,
    val correct: Int = 0,
    val checked: Int = 0,
)
