/*
 * Stores a final test as an ORMLite table row built from a training DTO. It copies the test id,
 * turn count, time limit and final scores into the inherited common test fields, attaches the
 * module settings and converts each question DTO into a Question.
 */
package com.elberex.learn.data.db.tables.final_test

import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.core.data.common.TestSettings
import com.elberex.finaltest.data.common.TestCommonImpl
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

@DatabaseTable
class FinalTest : TestCommonImpl, Serializable {
    var finalTestStatistic: FinalTestStatistic? = null

    /**
     * ORMLite needs a no-argument constructor to create objects when it reads rows.
     */
    internal constructor()


    constructor(trainingDTO: TrainingDTO, moduleSettings: TestSettings?) {
        idTest = trainingDTO.id
        turnsCountTest = trainingDTO.turnsCount
        // The DTO time limit is multiplied by 60, so a value of 15 is stored as 900.
        timeLimitTest = trainingDTO.timeLimit.toInt() * 60
        scoresTest = trainingDTO.scoresFinal
        questionsTest = LinkedList()
        testSettingsCommon = moduleSettings
        if (trainingDTO.finalTest.questions != null) {
            // Each question DTO is wrapped in a Question in list order; when the DTO has no
            // question list, nothing is added.
            trainingDTO.finalTest?.questions?.forEach { questions.add(Question(it)) }
        }
    }
}
