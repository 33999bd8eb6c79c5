/*
 * Holds one question of a test statistic with its recommendation, type and answers. It is
 * Serializable so it can be stored inside the serialized userResults column. The DTO constructor
 * drops null answers and wraps the rest.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserResultsDto
import java.io.Serializable

class CompetenciesUserResults : Serializable {

    constructor(
        id: Int = 0,
        question: String? = null,
        recommendation: String? = null,
        type: String? = null,
        userAnswers: List<CompetenciesStatisticUserAnswer> = listOf()
    ) {
        this.id = id
        this.question = question
        this.recommendation = recommendation
        this.type = type
        this.userAnswers = userAnswers
    }

    constructor() : this(0, null, null, null, listOf())

    constructor(
        dto: CompetenciesStatisticUserResultsDto
    ) : this(
        dto.id,
        dto.question,
        dto.recommendation,
        dto.type,
        dto.userAnswers.filterNotNull().map { CompetenciesStatisticUserAnswer(it) }.toList()
    )

    var id: Int = 0
    var question: String? = null
    var recommendation: String? = null
    var type: String? = null
    var userAnswers: List<CompetenciesStatisticUserAnswer> = listOf()

    /**
     * True as soon as any answer is checked; an empty list gives false.
     */
    val isQuestionAnswered: Boolean get() {
        return userAnswers.firstOrNull { it.checked } != null
    }

    /**
     * True when no answer reports isWrongAnswered, so an empty answer list counts as correct.
     */
    val isCorrectAnswered: Boolean get() {
        return userAnswers.firstOrNull { it.isWrongAnswered } == null
    }
}
