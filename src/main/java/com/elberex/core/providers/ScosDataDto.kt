/*
 * Holds completion, success, lesson status and score values that Gson reads from flat, dotted cmi
 * keys. Every value stays a string, and a key missing from the payload leaves its field null.
 */
package com.elberex.core.providers

import com.google.gson.annotations.SerializedName

/**
 * Score and max score accept either key form through the alternate names, so both cmi.score.* and
 * cmi.core.score.* payloads fill them.
 */
class ScosDataDto(
        @SerializedName("cmi.completion_status") val completionsStatus: String?,
        @SerializedName("cmi.success_status") val successStatus: String?,
        @SerializedName("cmi.core.lesson_status") val lessionStatus: String?,
        @SerializedName(
            value = "cmi.score.raw",
            alternate = arrayOf("cmi.core.score.raw")
        ) val score: String?,
        @SerializedName(
            value = "cmi.score.max",
            alternate = arrayOf("cmi.core.score.max")
        ) val scoreMax : String?
)
