/*
 * Widget payload holding training items, plus the training type code.
 */
package com.elberex.core.view.results_widget

data class TrainingData(val trainings: Array<TrainingItem>) : WidgetData {
    companion object {
        const val TYPE_TRAINING = "training"
    }
}
