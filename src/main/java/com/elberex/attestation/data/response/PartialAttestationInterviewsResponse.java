/*
 * Response whose data payload combines interview levels with a list of attestation items for
 * interviews, both held in the nested Data class.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.tests.AttestationItemDTO;
import com.elberex.attestation.data.dto.tests.InterviewLevelDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class PartialAttestationInterviewsResponse extends BaseElberexBean<PartialAttestationInterviewsResponse.Data, Object> {

    public static class Data {
        public List<InterviewLevelDTO> levels;
        public List<AttestationItemDTO> interviews;
    }
}
