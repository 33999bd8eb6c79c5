/*
 * Binds the generic meta bean to SCORM statistic lists, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class MaterialScormStatisticResponse : BaseMetaElberexBean<MaterialScormStatisticListDto, Any>()
