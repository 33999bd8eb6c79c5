/*
 * Wraps statistic records for program materials and passes the response meta to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MaterialStatisticListDto(val materials: List<ProgramMaterialStatisticDto>, meta: Meta) : SuccessBean(meta) {

}
