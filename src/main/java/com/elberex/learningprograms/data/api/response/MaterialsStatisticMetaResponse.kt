/*
 * Binds the generic meta bean to material statistics, with a list of MaterialLogError rather than
 * Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.MaterialLogError

class MaterialsStatisticMetaResponse : BaseMetaElberexBean<MaterialStatisticListDto, List<MaterialLogError>>()
