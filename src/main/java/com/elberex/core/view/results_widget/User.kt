/*
 * Minimal user entry holding an id, a name and an image file.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

data class User(
    val id: Int,
    val name: String,
    val image: ApiFile
)
