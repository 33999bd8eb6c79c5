/*
 * Offline copy of a final test statistic, which can be built empty, from a statistic DTO through
 * the parent constructor, or field by field from an existing statistic.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto

class FinalTestOfflineStatistic : FinalTestStatistic {

    constructor() : super()

    constructor(finalTestStatisticDTO: FinalTestStatisticDto, trainingId: Int)
            : super(finalTestStatisticDTO, trainingId)

    /**
     * Copies ten fields from the given statistic, among them turn, scores, results and
     * certificate; any other inherited field keeps its default.
     */
    constructor(finalTest: FinalTestStatistic) {
        id = finalTest.id
        completeDate = finalTest.completeDate
        testTime = finalTest.testTime
        userScores = finalTest.userScores
        userResults = finalTest.userResults
        lastUserScores = finalTest.lastUserScores
        lastUserResults = finalTest.lastUserResults
        currentTurn = finalTest.currentTurn
        completed = finalTest.completed
        certificate = finalTest.certificate
    }
}
