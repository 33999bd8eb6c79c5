/*
 * Response whose data payload carries statistic items for tests and for interviews as two separate
 * lists of the same StatisticItemDTO type.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class PartialStatisticResponse extends BaseElberexBean<PartialStatisticResponse.Data, Object> {

    public static class Data {
        public List<StatisticItemDTO> tests;
        public List<StatisticItemDTO> interviews;
    }
}
