/*
 * Binds BaseMetaElberexBean to LearningProgramListDto, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class LearningProgramsResponse : BaseMetaElberexBean<LearningProgramListDto, Any>()
