/*
 * Holds a single timestamp field, which stays 0 unless it is set or deserialized.
 */
package com.elberex.learn.services.api.dto.training_statistic

class TrainingStatisticSuccessDTO {

    var timestamp = 0L
}
