/*
 * Binds BaseMetaElberexBean to LearningProgramUpdateListDto, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class LearningProgramsUpdateResponse : BaseMetaElberexBean<LearningProgramUpdateListDto, Any>()
