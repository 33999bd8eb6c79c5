/*
 * Picks drawable resource ids for material type strings, with one set for light backgrounds and
 * one for the secondary style. Matching is exact and case-sensitive, and every unmatched type
 * falls back to a stub icon.
 */
package com.elberex.core.providers

import com.elberex.core.R

class MaterialIconProvider {

    /**
     * "competency" and "test" share one icon, while "event" and "task" use drawables without the
     * light background variant. Any other string, including "checking", returns the light stub.
     */
    fun getIconLight(type: String): Int {
        return when (type) {
            "certificate" -> R.drawable.ic_material_certificate_bg_light
            "competency", "test" -> R.drawable.ic_material_test_bg_light
            "document" -> R.drawable.ic_material_document_bg_light
            "event" -> R.drawable.ic_material_event
            "file" -> R.drawable.ic_material_file_bg_light
            "html" -> R.drawable.ic_material_html_bg_light
            "image" -> R.drawable.ic_material_image_bg_light
            "link" -> R.drawable.ic_material_link_bg_light
            "presentation" -> R.drawable.ic_material_presentation_bg_light
            "scorm" -> R.drawable.ic_material_scorm_bg_light
            "survey" -> R.drawable.ic_material_survey_bg_light
            "table" -> R.drawable.ic_material_table_bg_light
            "task" -> R.drawable.ic_material_task
            "longread" -> R.drawable.ic_material_longread_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            "unsupported" -> R.drawable.ic_material_unsupported_bg_light
            else -> R.drawable.ic_material_stub_light
        }
    }

    /**
     * Only seven types have secondary icons, so types such as "image" or "survey" that have a
     * light icon still get the white stub without background here.
     */
    fun getIconSecondary(type: String): Int {
        return when (type) {
            "document" -> R.drawable.ic_material_document_bg_secondary
            "html" -> R.drawable.ic_material_html_bg_secondary
            "link" -> R.drawable.ic_material_link_bg_secondary
            "scorm" -> R.drawable.ic_material_scorm_bg_secondary
            "test" -> R.drawable.ic_material_test_bg_secondary
            "video" -> R.drawable.ic_material_video_bg_secondary
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            else -> R.drawable.ic_material_stub_white_without_bg
        }
    }
}
