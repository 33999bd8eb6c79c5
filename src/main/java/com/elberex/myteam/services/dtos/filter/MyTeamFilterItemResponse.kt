/*
 * Filter answers and groups, either possibly null, with meta passed through to the SuccessBean
 * base class.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MyTeamFilterItemResponse(
    val answers: List<FilterFormAnswerDto>?,
    val groups: List<FilterGroupItemDto>?,
    meta: Meta
) : SuccessBean(meta)
