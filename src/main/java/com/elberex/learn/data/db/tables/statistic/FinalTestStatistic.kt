/*
 * Persists final test statistics through ORMLite, adding a completion date and a measured test
 * time to the common test statistic fields. The DTO constructor copies completion, scores, turn
 * and timing, and rebuilds the user results list from a Gson JSON element. The no-argument
 * constructor is the one ORMLite uses when it reads rows.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.finaltest.data.common.UserResults
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

/**
 * Статистика финального теста
 * @property completeDate Дата завершения результата финального теста
 * @property testTime Время, засеченное на финальном тесте
 */
@DatabaseTable
open class FinalTestStatistic : TestStatisticCommon, Serializable {
    @DatabaseField
    var completeDate: Long = 0

    @DatabaseField
    var testTime: Long = 0

    constructor() : super()

    constructor(finalTestStatisticDTO: FinalTestStatisticDto, trainingId: Int) {
        // The row id is the training id passed in, not an id taken from the DTO.
        id = trainingId
        completed = finalTestStatisticDTO.completed
        userScores = finalTestStatisticDTO.userScores
        currentTurn = finalTestStatisticDTO.currentTurn
        completeDate = finalTestStatisticDTO.completeDate
        testTime = finalTestStatisticDTO.testTime
        // When the results element is missing, JSON null or a JSON object, the list is left empty.
        // Otherwise the element is read as an array, and each item is parsed as a UserResultsDTO
        // and wrapped in UserResults in array order; for example, an array of three items gives
        // three entries.
        if (finalTestStatisticDTO.userResults == null ||
            finalTestStatisticDTO.userResults!!.isJsonNull ||
            finalTestStatisticDTO.userResults!!.isJsonObject
        ) {
            userResults = LinkedList()
        } else {
            userResults = LinkedList()
            finalTestStatisticDTO.userResults?.asJsonArray?.map { it ->
                userResults?.add(
                    UserResults(
                        Gson().fromJson(
                            it,
                            UserResultsDTO::class.java
                        )
                    )
                )
            }
        }
    }
}
