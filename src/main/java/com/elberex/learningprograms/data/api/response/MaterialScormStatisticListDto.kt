/*
 * Wraps SCORM statistic items for materials and passes the response meta to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MaterialScormStatisticListDto(val items: List<MaterialScormStatisticDto>, meta: Meta) : SuccessBean(meta)
