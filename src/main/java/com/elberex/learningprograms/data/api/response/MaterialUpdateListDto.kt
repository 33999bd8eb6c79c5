/*
 * Lists update stamps for the materials themselves, read from the materials JSON key; it has the
 * same shape as MaterialStatisticUpdateListDto.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class MaterialUpdateListDto(
    @SerializedName("materials")
    val updatedAtDto: List<UpdatedAtDto>,
    meta: Meta
) : SuccessBean(meta)
