/*
 * Success response with the available_answers list of FormAnswerDto; its Meta is passed on to
 * SuccessBean.
 */
package com.elberex.authorization.beans

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class FormAvailableAnswersResponse(
        @SerializedName("available_answers")
        val availableAnswers: List<FormAnswerDto>,
        meta: Meta
) : SuccessBean(meta)
