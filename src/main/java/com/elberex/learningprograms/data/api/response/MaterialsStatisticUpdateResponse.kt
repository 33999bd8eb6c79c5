/*
 * Binds the generic meta bean to material statistic update stamps, with Any as the second type
 * argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class MaterialsStatisticUpdateResponse : BaseMetaElberexBean<MaterialStatisticUpdateListDto, Any>()
