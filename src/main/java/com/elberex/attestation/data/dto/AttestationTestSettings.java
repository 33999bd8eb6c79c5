/*
 * Wrapper that carries the test settings in one public field.
 */
package com.elberex.attestation.data.dto;

import com.elberex.core.data.common.dto.TestSettingDto;

public class AttestationTestSettings {

    public TestSettingDto tests;
}
