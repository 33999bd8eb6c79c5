/*
 * Holds three progress counts per material; Gson maps the not_started key onto notStarted.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class MaterialsProgressDto(
        val success: Int,
        val fail: Int,
        @SerializedName("not_started") val notStarted: Int
)
