/*
 * Response whose data payload combines test levels with a list of attestation items for tests,
 * both held in the nested Data class.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.tests.AttestationItemDTO;
import com.elberex.attestation.data.dto.tests.LevelDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class PartialAttestationResponse extends BaseElberexBean<PartialAttestationResponse.Data, Object> {

    public static class Data {
        public List<LevelDTO> levels;
        public List<AttestationItemDTO> tests;
    }
}
