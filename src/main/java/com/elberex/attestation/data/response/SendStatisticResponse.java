/*
 * Response whose data payload is directly a list of SendStatistic entries, with no wrapper class.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.send_statistic.SendStatistic;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class SendStatisticResponse extends BaseElberexBean<List<SendStatistic>, Object> {
}
