/*
 * Binds the generic meta bean to the full longread pages list, with Any as the second type
 * argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class ProgramMaterialLongReadPagesResponse : BaseMetaElberexBean<LongreadPagesList, Any>()
