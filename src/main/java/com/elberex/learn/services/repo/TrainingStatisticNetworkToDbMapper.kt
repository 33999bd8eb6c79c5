/*
 * Maps a network result to a database model in one pass. Successful final test and training
 * answers become id-to-timestamp pairs; the id sets are carried over and the statistic lists stay
 * empty.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.Mapper

/**
 * Turns the server's answers to a statistic send into the database model the send repository
 * clears with. The answers carry only ids and server timestamps, so no statistic rows come back:
 * the row lists are empty, the ids captured when the database was read pass through unchanged, and
 * the timestamps map holds the server timestamp of every accepted training and final test (a
 * training's timestamp wins when both answered for the same id).
 */
class TrainingStatisticNetworkToDbMapper :
    Mapper<LearnStatisticNetworkModel, LearnStatisticDatabaseModel> {

    override fun map(from: LearnStatisticNetworkModel): LearnStatisticDatabaseModel {
        // Answers without success are dropped by mapNotNull. Final test timestamps are widened
        // with toLong so they match the Long training timestamps.
        val finalTestTimestamps = from.finalTestStatisticDto.mapNotNull { dto ->
            dto.success?.let { dto.id to it.timestamp.toLong() }
        }
        val trainingTimestamps = from.trainingStatisticDto.mapNotNull { dto ->
            dto.success?.let { dto.id to it.timestamp }
        }
        // Final test pairs come first in the sum, so toMap keeps the later training timestamp on a
        // shared id: final test (7, 100) plus training (7, 200) gives 7 to 200.
        return LearnStatisticDatabaseModel(
            trainingStatistic = emptyList(),
            materialStatistic = emptyList(),
            interactionStatistic = emptyList(),
            finalTestStatistic = emptyList(),
            scormStatistic = emptyList(),
            viewedIds = from.ids.viewedIds,
            timestampToIdMap = (finalTestTimestamps + trainingTimestamps).toMap(),
            ids = from.ids
        )
    }
}
