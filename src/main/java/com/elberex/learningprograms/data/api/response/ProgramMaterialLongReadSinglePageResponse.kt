/*
 * Binds the generic meta bean to a single longread page, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class ProgramMaterialLongReadSinglePageResponse : BaseMetaElberexBean<LongreadSinglePage, Any>() {
}
