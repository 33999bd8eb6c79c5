/*
 * Reads SCORM progress JSON with Gson, reduces it to a status and an integer score, and picks the
 * better of two results or statuses. getScormData catches parse errors and keeps its defaults, and
 * isCompleted relies on it.
 */
package com.elberex.core.providers

import com.google.gson.Gson

class ScormStatusProvider {

    private val gson: Gson = Gson()

    companion object {
        const val statusCompleted = "completed"
        const val statusIncomplete = "incomplete"
        const val statusPassed = "passed"
        const val statusUnknown = "unknown"
    }

    fun isCompleted(json: String) = getScormData(json).status == statusCompleted

    fun getDataField(json: String): String? {
        return gson.fromJson(json, ScormMessageDto::class.java).data
    }

    /**
     * Completed beats not completed, and two different non-completed statuses give the second.
     * With equal statuses, the first wins only with a strictly higher score: incomplete at 80 and
     * 60 gives the first, while 70 and 70 gives the second.
     */
    fun getBest(firstData: ScormDataPlain, secondData: ScormDataPlain) = when {
        firstData.status == statusCompleted && secondData.status != statusCompleted -> firstData
        firstData.status != statusCompleted && secondData.status == statusCompleted -> secondData
        firstData.status != secondData.status -> secondData
        secondData.scores <= firstData.scores && secondData.scores < firstData.scores -> firstData
        else -> secondData
    }

    /**
     * Null counts as missing and completed wins. (null, "passed") gives "passed", ("completed",
     * "incomplete") gives "completed", two nulls give incomplete, and any other pair gives the
     * second status.
     */
    fun getBestStatus(firstStatus: String?, secondStatus: String?) = when {
        firstStatus==null && secondStatus==null -> statusIncomplete
        (firstStatus==null && secondStatus!=null) || (firstStatus!=statusCompleted && secondStatus==statusCompleted)-> secondStatus
        (firstStatus!=null && secondStatus==null) || (firstStatus==statusCompleted && secondStatus!=statusCompleted)-> firstStatus
        else -> secondStatus
    }

    fun getScormData(json: String): ScormDataPlain {
        val plain = ScormDataPlain(json)
        try {
            val data = gson.fromJson(json, ScormDataDto::class.java)
            data?.let {
                val sco = it.currentSco
                val scos = it.scos ?: return@let
                scos[sco]?.let { scosDto ->
                    val scosData = scosDto.data
                    // Only completed is ever written, so a passed lesson is stored as completed
                    // and isCompleted sees it.
                    if (scosData.lessionStatus == statusCompleted || scosData.lessionStatus == statusPassed ||
                        scosData.successStatus == statusPassed ||
                        (scosData.successStatus == statusUnknown && scosData.completionsStatus == statusCompleted)
                    ) {
                        plain.status = statusCompleted
                    }
                    val scoreMax = scosData.scoreMax?.toIntOrNull() ?: 0
                    val score = scosData.score?.toIntOrNull() ?: 0
                    plain.scores = score
                    // A full score also completes the material: score "10" with max "10" marks it
                    // completed whatever the status fields say, while non-numeric values count as
                    // zero.
                    if (scoreMax > 0 && score == scoreMax) {
                        plain.status = statusCompleted
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return plain
    }
}
