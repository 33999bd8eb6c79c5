/*
 * One training entry with id, name, order, integer flags and images; imageWide defaults to null.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

data class TrainingItem(
    val id: Int,
    val name: String,
    val order: Int,
    val isNew: Int,
    val image: Image?,
    val imageWide: Image? = null,
    val isRequired: Int
)
