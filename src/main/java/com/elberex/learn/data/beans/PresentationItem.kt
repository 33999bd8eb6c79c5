/*
 * Immutable description of one numbered presentation, with its type, status and file.
 */
package com.elberex.learn.data.beans

import com.elberex.commonresources.data.api.ApiFile

class PresentationItem(
    val number: Int,
    val title:String,
    val type:PresentationType,
    val status: PresentationStatus,
    val file: ApiFile
)
