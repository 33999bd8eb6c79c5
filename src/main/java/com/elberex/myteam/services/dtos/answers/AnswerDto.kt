/*
 * One answer to a question; isUserAnswer is true only when user_answer equals 1.
 */
package com.elberex.myteam.services.dtos.answers

import com.google.gson.annotations.SerializedName

class AnswerDto(
    val id: Int,
    val answer: Option,
    @SerializedName("user_answer") private val userAnswer: Int,
) {
    val isUserAnswer: Boolean
        get() = userAnswer == 1
}
