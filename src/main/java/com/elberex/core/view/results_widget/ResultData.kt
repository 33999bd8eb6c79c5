/*
 * Describes results for one module: a type code, the module id and name, and an Amount. The
 * companion holds the type codes, including "all".
 */
package com.elberex.core.view.results_widget

data class ResultData(
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val amount: Amount
) {
    companion object {
        const val trainings = "trainings"
        const val tests = "tests"
        const val learningPrograms = "learning_programs"
        const val interviews = "interviews"
        const val events = "events"
        const val all = "all"
    }
}
