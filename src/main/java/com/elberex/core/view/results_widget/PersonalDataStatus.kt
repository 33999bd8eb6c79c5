/*
 * Holds a personal data status string code, an integer availability flag and an optional comment,
 * with the status codes listed in the companion.
 */
package com.elberex.core.view.results_widget

class PersonalDataStatus(
    val status: String,
    val isAvailable: Int,
    val comment: String?) : WidgetData{

    companion object {
        const val filling = "filling"
        const val blocked = "blocked"
        const val check = "check"
        const val confirm = "confirm"
        const val reject = "reject"
    }
}
