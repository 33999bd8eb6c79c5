package com.elberex.attestation.data.dto.send_statistic

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.google.gson.annotations.SerializedName

/**
 * Gson maps the response onto Success or ErrorBean via the BaseElberexBean type arguments; id
 * defaults to 0 when absent.
 */
class SendStatistic(
        @SerializedName("id")
        var id: Int = 0
) : BaseElberexBean<Success, ErrorBean<Any>>()
