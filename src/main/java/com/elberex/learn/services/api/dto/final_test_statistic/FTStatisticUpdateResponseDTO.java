/*
 * Binds StatisticUpdateSuccessDTO to FinalTestStatisticSuccessDTO and Object, adding no members.
 */
package com.elberex.learn.services.api.dto.final_test_statistic;

import com.elberex.learn.services.api.dto.StatisticUpdateSuccessDTO;

public class FTStatisticUpdateResponseDTO extends StatisticUpdateSuccessDTO<FinalTestStatisticSuccessDTO, Object> {
}
