/*
 * Widget payload wrapping an id, name, optional order, type and PersonalDataStatus.
 */
package com.elberex.core.view.results_widget

class PersonalData(
    val id: Int,
    val name: String,
    val order: Int?,
    val type: String,
    val data: PersonalDataStatus
) : WidgetData
