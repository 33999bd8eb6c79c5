/*
 * Holds a test's scores, time limit and turns count, read from snake_case JSON keys.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class MaterialsTestDto(
        val scores: Int,
        @SerializedName("time_limit") val timeLimit: Int,
        @SerializedName("turns_count") val turnsCount: Int
)
