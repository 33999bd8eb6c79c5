/*
 * Binds the generic meta bean to the full material list, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class MaterialsResponse : BaseMetaElberexBean<MaterialListDto, Any>()
