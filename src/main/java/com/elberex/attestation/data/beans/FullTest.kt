/*
 * Builds an attestation test from a stored Test. It copies the Test's fields into the
 * Test-suffixed properties of a Test<AttestationItemDTO> and attaches the given questions and
 * option map.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import java.util.LinkedHashMap
import java.util.LinkedList

open class FullTest(test: Test<*>, questions: LinkedList<QuestionCommon>, options: LinkedHashMap<Int, LinkedList<Option>>?) : Test<AttestationItemDTO>() {

    /**
     * Option lists keyed by Int and kept in insertion order by the LinkedHashMap; null when no
     * options were supplied.
     */
    var options: LinkedHashMap<Int, LinkedList<Option>>? = options

    init {
        this.idTest = test.id
        this.name = test.name
        this.description = test.description
        this.level = test.level
        this.turnsCountTest = test.turnsCount
        this.timeLimitTest = test.timeLimit
        this.updatedAt = test.updatedAt
        this.isNew = test.isNew
        this.order = test.order
        this.questionCount = test.questionCount
        this.scoresTest = test.scores
        this.maxScores = test.maxScores
        this.testSettingsCommon = test.testSettings
        this.questionsTest = questions
    }
}
