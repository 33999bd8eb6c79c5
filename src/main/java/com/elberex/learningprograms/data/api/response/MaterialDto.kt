/*
 * Describes one learning material as received from the API: common fields, then content fields
 * whose use depends on type, such as files, test settings, video and interactions. Yes/no settings
 * arrive as Int or Int? rather than Boolean, so callers compare numbers.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.db.bean.LinkObject

/**
 * Most type-specific fields are nullable, while link, image, customSettings and duration are
 * declared non-null.
 */
class MaterialDto(
    val id: Int,
    val name: String,
    val type: String,
    val updatedAt: Long,
    val isRating: Int, // whether the material is configured to use rating
    val allowSkipPages: Int?,
    val scores: Int?, // rating
    val pdf: ApiFile?,
    val file: ApiFile?, // content (document type material)
    val fileName: String?,
    val html: ApiFile?, // content (html type material)
    val scorm: ApiFile?,
    val link: LinkObject,
    val hasTestTime: Int?, // has timer limit in test material
    val testTime: Int?,
    val attemptsCount: Int?,
    val isRandomQuestions: Int?, // is randomize
    val questionsCount: Int?,
    val maxPoints: Int?,
    val pointsForMcq: Int?,
    val pointsForDnd: Int?,
    val video: VideoDto?,
    val interactions: List<InteractionDto>?,
    val customSettings: HashMap<String, Any?>,
    val duration: Int,
    val image: Image,
    val mobile_incompatibility: Int?
) {
    /**
     * String values that the type field is compared against to decide which content fields apply,
     * for example "test" for the test settings.
     */
    companion object {
        const val TYPE_SCORM = "scorm"
        const val TYPE_VIDEO = "video"
        const val TYPE_PDF = "pdf"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_HTML = "html"
        const val TYPE_TEST = "test"
        const val TYPE_LINK = "link"
        const val TYPE_LONGREAD = "longread"
    }

}
