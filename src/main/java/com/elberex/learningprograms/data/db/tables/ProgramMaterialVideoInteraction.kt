/*
 * Serializable description of one interactive element in a video, built from InteractionDto. The
 * video files are keyed by quality, the API type is mapped to an internal name, and the answer
 * options are rebuilt once that mapped type is known.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.InteractionDto
import com.elberex.learningprograms.data.api.response.VideoDto
import java.io.Serializable
import java.util.HashMap

class ProgramMaterialVideoInteraction(
    val id: Int,
    val name: String,
    val video: Map<String, ApiFile>,
    val type: String,
    val timestamp: Long,
    var options: List<ProgramMaterialTestAnswer>,
    val isRequired: Boolean,
    val duration: Long,
    val isRandomAnswers: Boolean,
) : Serializable {
    companion object {
        /**
         * Adds only the qualities that are present, so a null video, or one with neither file,
         * yields an empty map.
         */
        private fun videoFiles(video: VideoDto?): Map<String, ApiFile> {
            return HashMap<String, ApiFile>().apply {
                video?.sd?.let { this.put("sd", it) }
                video?.hd?.let { this.put("hd", it) }
            }
        }

        /**
         * For example, "drag&drop" becomes "dnd" and "select-image" becomes "select_image"; null
         * and unknown types become "".
         */
        private fun interactionType(type: String?) = when (type) {
            "mcq" -> "mcq"
            "video" -> "video"
            "select-image" -> "select_image"
            "drag&drop" -> "dnd"
            null -> ""
            else -> ""
        }
    }
    /**
     * The options start empty because the primary constructor must run before the mapped type can
     * be read.
     */
    constructor(dto: InteractionDto) : this(
        id = dto.id ?: 0,
        name = dto.name ?: "",
        video = videoFiles(dto.video),
        type = interactionType(dto.type),
        timestamp = dto.timestamp ?: 0,
        options = emptyList(),
        isRequired = dto.isRequired == 1,
        duration = dto.duration?.toLong() ?: 0,
        isRandomAnswers = dto.allowRandomizeAnswers.toBoolean()
        ) {
        // Here type is the property that is already mapped, so each answer is tagged with, for
        // example, "dnd" rather than "drag&drop"; null options give an empty list.
        options = dto.options?.map { ProgramMaterialTestAnswer(it, type) } ?: emptyList()
    }
}
