/*
 * Serializable record of one answer entry in competency statistics. It holds text or image content
 * and two flags: whether the entry is correct and whether the user checked it.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class CompetenciesStatisticUserAnswer : Serializable {

    var id: Int
    var mcqAnswer: String? = null
    var imageAnswer: Image? = null
    var correct = false
    var checked = false

    constructor(id: Int = 0, mcqAnswer: String? = null, imageAnswer: Image? = null, correct: Boolean = false, checked: Boolean = false) {
        this.id = id
        this.mcqAnswer = mcqAnswer
        this.imageAnswer = imageAnswer
        this.correct = correct
        this.checked = checked
    }

    /**
     * The DTO flags arrive as ints, and only 1 maps to true.
     */
    constructor(dto: CompetenciesStatisticUserAnswerDto){
        this.id = dto.id
        this.mcqAnswer = dto.mcqAnswer
        this.imageAnswer = dto.imageAnswer
        this.correct = dto.correct == 1
        this.checked = dto.checked == 1
    }

    val isWrongAnswered: Boolean
        get() = !isCorrectAnswered

    /**
     * True when the user's choice matches the entry's correctness. Correct and checked gives true,
     * and incorrect and unchecked also gives true.
     */
    val isCorrectAnswered: Boolean
        get() = correct == checked
}
