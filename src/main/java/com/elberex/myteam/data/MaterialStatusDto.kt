package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Amount

/**
 * Material row with non-null image and progress, unlike ReportMaterialStatusDto.
 */
class MaterialStatusDto(val id   : Int, val name  : String,
                              val type : String, val image : Image,
                              val progress : Amount){

    /**
     * The survey type string differs from the one in ReportMaterialStatusDto, so the two sets are
     * not interchangeable.
     */
    companion object{
        const val TYPE_COURCES = "trainings"
        const val TYPE_TESTS = "tests"
        const val TYPE_SURVEYS = "surveys"
        const val TYPE_ALLS = "all"
    }

}
