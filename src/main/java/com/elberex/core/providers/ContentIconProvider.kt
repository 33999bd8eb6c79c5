/*
 * Maps a content type string to a drawable resource id in two styles. getIconSecondary names seven
 * types and getIcon names two, and any type that is not listed falls back to a stub icon.
 */
package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

class ContentIconProvider {

    @DrawableRes
    fun getIconSecondary(type: String): Int {
        // Matching is exact and case-sensitive, so "Tests" gets the stub; trainings and
        // learning_programs return the same stub as the else branch.
        return when (type) {
            "tests" -> R.drawable.ic_material_test_bg_secondary
            "trainings" -> R.drawable.ic_material_stub
            "task" -> R.drawable.ic_material_task_bg_secondary
            "events" -> R.drawable.ic_material_event_bg_secondary
            "interviews" -> R.drawable.ic_material_interview_bg_secondary
            "learning_programs" -> R.drawable.ic_material_stub
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            else -> R.drawable.ic_material_stub
        }
    }

    @DrawableRes
    fun getIcon(type: String): Int {
        // Here the fallback is the grey stub, and interviews maps to the survey drawable.
        return when (type) {
            "tests" -> R.drawable.ic_material_test_bg_light
            "interviews" -> R.drawable.ic_material_survey_bg_light
            else -> R.drawable.ic_material_stub_grey
        }
    }
}
