/*
 * One user's row in a rating list as Gson parses it, with points, an optional image, an updatedAt
 * value and an order number.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class RatingDto(val id: Int,
                val name: String,
                val points: Int,
                val image: Image?,
                @SerializedName("updated_at")
                val updatedAt: Long,
                val order: Int)
