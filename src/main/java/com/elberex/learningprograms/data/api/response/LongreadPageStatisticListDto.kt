/*
 * Holds pagesStat entries and keeps meta as its own property, unlike the lists built on
 * SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

data class LongreadPageStatisticListDto(
    val pagesStat: List<LongreadPageStatisticDto>,
    val meta: Meta
)
