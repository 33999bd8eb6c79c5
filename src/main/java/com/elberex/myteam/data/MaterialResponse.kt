/*
 * Gson model of material statuses grouped into success, fail and not_started lists.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

internal class MaterialResponse(val success : List<MaterialStatusDto>, val fail : List<MaterialStatusDto>,
                            @SerializedName("not_started") val notStarted : List<MaterialStatusDto>)
