/*
 * Gson model of one material in a report, with its module, images, progress and percent. Most
 * fields are nullable, so partial entries such as MaterialAveragePassingDto, which fills only id,
 * name, type and percent, fit the same type.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Amount
import com.google.gson.annotations.SerializedName

/**
 * type is a var, unlike the other fields, so it can be changed after parsing.
 */
open class ReportMaterialStatusDto(val id   : Int, val name  : String?,
                                    var type : String,
                                   val moduleId: Int,
                                   val moduleName: String?,
                                    val image : Image?,
                                   @SerializedName("image_wide")
                                    val imageWide : Image?,
                             val progress : Amount?, val percent: Float?){

    /**
     * String values expected in the type field.
     */
    companion object{
        const val TYPE_COURSES = "trainings"
        const val TYPE_TESTS = "tests"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_AVERAGE_RESULT_TESTS = "average_result"
        const val TYPE_SURVEYS = "interviews"
        const val TYPE_ALLS = "all"
    }

}
