/*
 * Carries the learning_programs list and passes meta up to SuccessBean, so meta lives in the base
 * class rather than as a property of this one.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class LearningProgramListDto(
    @SerializedName("learning_programs")
    val learningPrograms: List<LearningProgramDto>,
    meta: Meta
) : SuccessBean(meta = meta)
