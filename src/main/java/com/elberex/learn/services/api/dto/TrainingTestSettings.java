/*
 * Holds one TestSettingDto in a public field named trainings.
 */
package com.elberex.learn.services.api.dto;

import com.elberex.core.data.common.dto.TestSettingDto;

public class TrainingTestSettings {

    public TestSettingDto trainings;

}
