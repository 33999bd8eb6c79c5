/*
 * Reads the learning_programs key as UpdatedAtDto entries rather than full programs, under a
 * property name that differs from that key, and hands meta to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class LearningProgramUpdateListDto(
    @SerializedName("learning_programs")
    val updatedAtDto: List<UpdatedAtDto>,
    meta: Meta
) : SuccessBean(meta = meta)
