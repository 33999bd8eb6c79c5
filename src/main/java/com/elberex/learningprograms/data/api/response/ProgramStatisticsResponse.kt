/*
 * BaseMetaElberexBean supplies the envelope; ProgramStatisticListDto is its success payload.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

/**
 * Envelope of the program statistics page; the statistics come under learning_programs.
 */
class ProgramStatisticsResponse : BaseMetaElberexBean<ProgramStatisticsResponse.ProgramStatisticListDto, Any>() {

    /**
     * SerializedName maps the snake_case JSON key onto the camelCase property; meta is passed up
     * to SuccessBean.
     */
    class ProgramStatisticListDto(
        @SerializedName("learning_programs")
        val learningPrograms: List<ProgramStatisticDto>,
        meta: Meta
    ) : SuccessBean(meta = meta)
}
