/*
 * Report material lists for success, fail and not-started, each paired with its own percent, read
 * from snake_case keys.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

class ReportMaterialResponse(val success : List<ReportMaterialStatusDto>, @SerializedName("success_percent")val successPercent: Float,
                        val fail : List<ReportMaterialStatusDto>, @SerializedName("fail_percent")val failPercent: Float,
                        @SerializedName("not_started") val notStarted : List<ReportMaterialStatusDto>, @SerializedName("not_started_percent")val notStartedPercent: Float)
