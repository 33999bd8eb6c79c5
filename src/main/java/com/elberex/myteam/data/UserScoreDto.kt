/*
 * One user's score against max_scores, with id, name and a required image.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserScoreDto(val id: Int,
                   val name: String,
                   val image: ApiFile,
                   val scores: Int,
                   @SerializedName("max_scores") val maxScores: Int)
