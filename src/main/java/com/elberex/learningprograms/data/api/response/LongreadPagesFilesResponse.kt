/*
 * Binds the generic meta bean to a longread page file list, with Any as the second type argument.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

class LongreadPagesFilesResponse : BaseMetaElberexBean<LongreadPageFileList, Any>()
