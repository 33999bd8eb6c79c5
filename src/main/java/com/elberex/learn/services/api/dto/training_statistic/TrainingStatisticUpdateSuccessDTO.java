/*
 * Binds StatisticUpdateSuccessDTO to TrainingStatisticSuccessDTO and TrainingStatisticLogDTO;
 * unlike the final-test variant, its second parameter is a typed log.
 */
package com.elberex.learn.services.api.dto.training_statistic;

import com.elberex.learn.services.api.dto.StatisticUpdateSuccessDTO;

public class TrainingStatisticUpdateSuccessDTO extends StatisticUpdateSuccessDTO<TrainingStatisticSuccessDTO, TrainingStatisticLogDTO> {
}
