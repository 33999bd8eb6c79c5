/*
 * Describes a single interaction. Every field is nullable, so a reply that leaves out any key
 * still fits this class.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.learn.AnswerDTO

data class InteractionDto (
    val id: Int?,
    val name: String?,
    val type: String?,
    val isRequired: Int?,
    val timestamp: Long?,
    val video: VideoDto?,
    val duration: Int?,
    val options: List<AnswerDTO>?,
    val allowRandomizeAnswers: Int?
) {
    /**
     * The type field is a plain String, so a match against these constants needs the exact JSON
     * text, including the ampersand in TYPE_DND.
     */
    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_MCQ = "mcq"
        const val TYPE_DND = "drag&drop"
        const val TYPE_SELECT_IMAGE = "select-image"
    }
}
