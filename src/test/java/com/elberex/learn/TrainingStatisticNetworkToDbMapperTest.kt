/*
 * Tests TrainingStatisticNetworkToDbMapper as plain JUnit, without Android. training and finalTest
 * build server answers that carry an id and, when accepted, a success timestamp. The test checks
 * the map from id to timestamp and the viewed ids carried over from the ids model.
 */
package com.elberex.learn

import com.elberex.learn.services.api.dto.final_test_statistic.FTStatisticUpdateResponseDTO
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticSuccessDTO
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticSuccessDTO
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateSuccessDTO
import com.elberex.learn.services.repo.LearnStatisticIdsModel
import com.elberex.learn.services.repo.LearnStatisticNetworkModel
import com.elberex.learn.services.repo.TrainingStatisticNetworkToDbMapper
import org.junit.Assert.assertEquals
import org.junit.Test

class TrainingStatisticNetworkToDbMapperTest {

    /**
     * A null timestamp leaves success null, the shape of an answer the server did not accept.
     */
    private fun training(id: Int, timestamp: Long?) = TrainingStatisticUpdateSuccessDTO().apply {
        this.id = id
        success = timestamp?.let { TrainingStatisticSuccessDTO().apply { this.timestamp = it } }
    }

    private fun finalTest(id: Int, timestamp: Int) = FTStatisticUpdateResponseDTO().apply {
        this.id = id
        success = FinalTestStatisticSuccessDTO().apply { this.timestamp = timestamp }
    }

    @Test
    fun acceptedAnswersGiveTimestampsRejectedOnesNoneAndTrainingWinsOverFinalTest() {
        // The six lists fill the ids model's fields in constructor order; only the first, fourth
        // and last hold ids here.
        val ids = LearnStatisticIdsModel(listOf(1, 2), emptyList(), emptyList(), listOf(1, 3), emptyList(), listOf(7))
        val result = TrainingStatisticNetworkToDbMapper().map(
            LearnStatisticNetworkModel(
                listOf(training(1, 500L), training(2, null)),
                emptyList(),
                listOf(finalTest(1, 100), finalTest(3, 300)),
                ids
            )
        )
        // Training 1 has 500 and final test 1 has 100, and the training's 500 wins; training 2 has
        // no success and gets no entry; final test 3 alone gives 300.
        assertEquals(mapOf(1 to 500L, 3 to 300L), result.timestampToIdMap)
        // The viewed ids come through unchanged as [7].
        assertEquals(listOf(7), result.viewedIds)
    }
}
