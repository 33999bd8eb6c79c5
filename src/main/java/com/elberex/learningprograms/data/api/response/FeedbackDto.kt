/*
 * Models one feedback record read through Gson. The annotated fields map snake_case JSON keys onto
 * camelCase properties, and the rest are read under their own names. Only comment is nullable;
 * image and every other field are declared non-null.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

data class FeedbackDto(
    val id: Int,
    @SerializedName("learning_program_id")
    val learningProgramId: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("user_name")
    val userName: String,
    val mark: Int,
    val status: String,
    val comment: String?,
    val image: Image,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
)
