/*
 * Response type of getScormsStatisticByIdAsync: a BaseElberexBean wrapping a list of
 * ScormStatisticDto.
 */
package com.elberex.learn.services.api.dto.training

import com.elberex.core.data.api.BaseElberexBean

class ScormStatisticResponse : BaseElberexBean<List<ScormStatisticDto>, Any>()
