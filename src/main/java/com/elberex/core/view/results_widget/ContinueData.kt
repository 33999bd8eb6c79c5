/*
 * Widget payload naming an item to continue, with its id, name, images, type string and owning
 * module.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class ContinueData(
    val id: Int,
    val name: String,
    val image: Image?,
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val imageWide: Image?
) :
    WidgetData {

    /**
     * Type strings this class defines for the type field.
     */
    companion object {
        const val learningProgramContinue = "learning_program"
        const val trainingContinue = "training"
    }
}
