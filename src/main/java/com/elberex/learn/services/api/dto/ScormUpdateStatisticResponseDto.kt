/*
 * Per-record SCORM update result, with the StatisticUpdateSuccessDTO success payload set to
 * ScormStatisticSuccessDto.
 */
package com.elberex.learn.services.api.dto

class ScormUpdateStatisticResponseDto : StatisticUpdateSuccessDTO<ScormStatisticSuccessDto, Any>()
