/*
 * Response type for SCORM statistic uploads: a BaseElberexBean holding a list of per-record update
 * results.
 */
package com.elberex.learn.services.api.dto

import com.elberex.core.data.api.BaseElberexBean

class ScormStatisticUpdateResponse : BaseElberexBean<List<ScormUpdateStatisticResponseDto>, Any>()
