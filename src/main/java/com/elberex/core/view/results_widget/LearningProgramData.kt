/*
 * Open widget payload wrapping an array of learning program items, so subclasses can extend it.
 */
package com.elberex.core.view.results_widget

open class LearningProgramData(val learningPrograms: Array<LearningProgramItem>) : WidgetData {
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
    }
}
