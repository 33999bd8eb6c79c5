/*
 * Supplies localized texts for the learn screens from an injected Context. Each property has a
 * custom getter that reads its resource on every access instead of caching it. Two functions build
 * plural strings from counts instead.
 */
package com.elberex.learn.services

import android.content.Context
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.learn.R
import javax.inject.Inject

class LearnResourceManager @Inject constructor(val context: Context) {

    val inRating: String
        get() = string(context, R.string.common_rating_in_rating_text)

    val pdfDefault: String
        get() = context.getString(R.string.learn_course_pdf_document_text)

    val linkDefault: String
        get() = context.getString(R.string.learn_course_hyperlink_text)

    val linkBtnDefault: String
        get() = context.getString(R.string.learn_course_go_to_link_button)

    val docsTitle: String
        get() = context.getString(R.string.learn_course_documents_title_text)

    val linksTitle: String
        get() = context.getString(R.string.learn_course_links_title_text)

    val htmlTitle: String
        get() = context.getString(R.string.learn_course_interactive_presentation_text)

    val fintestTitle: String
        get() = context.getString(R.string.learn_course_knowledge_check_text)

    val fintestName: String
        get() = context.getString(R.string.learn_fin_test_button)

    val lockedMaterialText: String
        get() = context.getString(R.string.learn_course_no_access_complete_previous_material_error_text)

    val materialsSectionText: String
        get() = context.getString(R.string.learn_course_video_with_additional_materials_text)

    /**
     * size is passed twice, once as the count for the plural lookup and once as the format
     * argument.
     */
    fun getMaterialsCountString(size: Int) = quantityString(context, R.plurals.common_d_materials_text_caps, size, size)

    val scormSectionTitle: String
        get() = string(context, R.string.learn_course_digital_course_text)

    val htmlSectionTitle: String
        get() = string(context, R.string.learn_course_interactive_presentation_text)

    /**
     * maxScores is the plural count, and userScores and maxScores follow as format arguments in
     * that order. For 3 of 10 points, the count is 10 and the arguments are 3 and 10.
     */
    fun points(maxScores: Int, userScores: Int) = quantityString(context, R.plurals.common_d_from_d_points_text, maxScores, userScores, maxScores)
}
