/*
 * Lists update stamps for material statistics; the JSON key is materials, and it is read into
 * updatedAtDto through SerializedName.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class MaterialStatisticUpdateListDto(
    @SerializedName("materials")
    val updatedAtDto: List<UpdatedAtDto>,
    meta: Meta
) : SuccessBean(meta)
