package com.elberex.learn.services.repo

import com.elberex.core.services.dto.StatisticItemDto
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toInt
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.InteractionStatisticDTO
import com.elberex.learn.services.api.dto.training_statistic.MaterialStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.SectionStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class TrainingStatisticToSendDataMapper :
    Mapper<LearnStatisticDatabaseModel, LearnStatisticSendModel> {

    /**
     * Every training entry gets every section from the whole input, because sections are grouped
     * across all material statistics rather than per training.
     */
    override fun map(from: LearnStatisticDatabaseModel): LearnStatisticSendModel {
        val timestampToIdMap = from.timestampToIdMap

        val statisticsBySection = from.materialStatistic.groupBy { it.sectionId }

        val statisticsByMaterial = from.interactionStatistic.groupBy { it.materialId }

        // Final test is left null here; final test results are sent separately in the final test
        // list below.
        val trainings = from.trainingStatistic.map { trainingStatistic ->
            TrainingStatisticUpdateDto(
                id = trainingStatistic.id,
                timestamp = trainingStatistic.timestamp,
                completed = trainingStatistic.completed,
                startTime = trainingStatistic.startTime,
                userScores = trainingStatistic.userScores,
                weekTime = trainingStatistic.weekTime,
                dayTime = trainingStatistic.dayTime,
                sections = statisticsBySection.map { section ->
                    SectionStatisticDto(
                        id = section.key,
                        materials = section.value.map { material ->
                            MaterialStatisticDto(
                                id = material.id,
                                userDuration = material.userDuration,
                                interactions = statisticsByMaterial[material.id]?.map {
                                    // Completion goes out as an int, matching the other statistic
                                    // flags sent as ints.
                                    InteractionStatisticDTO(
                                        it.id,
                                        it.completed.toInt(),
                                        it.userScores
                                    )
                                }
                                    ?: emptyList()
                            )
                        }
                    )
                },
                finalTest = null,
                pdf = StatisticItemDto(
                    viewed = trainingStatistic.pdf.viewed.toInt(),
                    viewDate = trainingStatistic.pdf.viewDate
                ),
                link = StatisticItemDto(
                    viewed = trainingStatistic.link.viewed.toInt(),
                    viewDate = trainingStatistic.link.viewDate
                ),
                null,
                html = StatisticItemDto(
                    viewed = trainingStatistic.html.viewed.toInt(),
                    viewDate = trainingStatistic.html.viewDate
                ),
            )
        }

        // Offline entries with a pending last attempt are sent once more carrying that attempt's data
        val scormStatistics = from.scormStatistic.let { result ->
            result + result.mapNotNull {
                // Entries without a pending last attempt add nothing, so with no pending attempts
                // the list is unchanged; with two entries and one pending attempt, three are sent.
                if (it.lastAttempt != null) {
                    ScormOfflineStatistic(it).apply {
                        data = it.lastAttempt
                    }
                } else {
                    null
                }
            }
        }

        // Order is kept: all original entries first, then the copies carrying last attempts.
        val scorms = scormStatistics.map {
            ScormStatisticDto(
                id = it.id,
                timestamp = it.timestamp,
                data = it.data
            )
        }
        // Timestamps come from the id map, not the entry; an id missing from the map is sent with
        // timestamp 0.
        val finalTestStatistics = from.finalTestStatistic.map {
            FinalTestStatisticDto(
                id = it.id,
                timestamp = timestampToIdMap[it.id] ?: 0,
                completed = it.completed,
                userScores = it.userScores,
                currentTurn = it.currentTurn,
                userResults = JsonArray().also { array ->
                    it.userResults?.filterNotNull()?.forEach {
                        // Each user result becomes an object with its id and a "user_answers"
                        // array; a null result list gives an empty array.
                        array.add(JsonObject().apply {
                            addProperty("id", it.id)
                            add("user_answers", JsonArray().apply {
                                it.userAnswers.forEach {
                                    add(JsonObject().apply {
                                        addProperty("id", it.id)
                                        // The correct flag is sent as an int.
                                        addProperty("correct", it.correct.toInt())
                                    })
                                }
                            })
                        })
                    }
                },
                completeDate = it.completeDate,
                testTime = it.testTime
            )
        }

        // Viewed ids and ids pass through unchanged.
        return LearnStatisticSendModel(
            trainings,
            scorms,
            finalTestStatistics,
            from.viewedIds,
            from.ids
        )
    }
}
