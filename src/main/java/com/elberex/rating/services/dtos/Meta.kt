/*
 * Paging and position data that Gson reads from a rating response; the no-argument constructor
 * sets every field to zero.
 */
package com.elberex.rating.services.dtos

import com.google.gson.annotations.SerializedName

class Meta(@SerializedName("offset") val offset: Int,
           @SerializedName("limit") val limit: Int,
           @SerializedName("user_position") val userPosition: Int,
           @SerializedName("total_count") val totalCount: Int) {
    constructor() : this(0, 0, 0,0)
}
