/*
 * Describes a longread page's attached file and images. Only uuid and longreadId are non-null, so
 * every other field may be missing from the reply.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

data class LongreadPageFileDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long?,
    val order: Int?,
    val title: String?,
    val file: ApiFile?,
    val images: List<Image>?
)
