/*
 * The user part of the rating details as mapped by Gson: id, name, points, avatar file, place in
 * the rating, and the updated_at value read into updatedAt.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserRatingDetailDto(val id: Int,
                          val name: String,
                          val points: Int,
                          val avatar: ApiFile,
                          @SerializedName("updated_at")
                          val updatedAt: Long,
                          val place: Int)
