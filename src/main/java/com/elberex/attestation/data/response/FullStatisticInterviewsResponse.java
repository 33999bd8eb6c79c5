/*
 * Response whose data payload is the nested Tests class, whose only field is the interviews list
 * of StatisticItemDTO entries.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class FullStatisticInterviewsResponse extends BaseElberexBean<FullStatisticInterviewsResponse.Tests, Object> {

    public static class Tests {
        public List<StatisticItemDTO> interviews;
    }
}
