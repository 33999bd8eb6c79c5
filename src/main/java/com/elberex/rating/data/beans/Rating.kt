/*
 * Holds one user's rating entry, built either directly or from a fetched DTO plus a rating id, and
 * sorted by its order field.
 */
package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.rating.services.dtos.RatingDto

class Rating
constructor(
        val ratingId: Int,
        val userId: Int,
        val name: String,
        val points: Int,
        val image: Image?,
        val updatedAt: Long,
        val order: Int
) : Comparable<Rating> {

    constructor(ratingId: Int, dto: RatingDto) :
            this(
                    ratingId,
                    dto.id,
                    dto.name,
                    dto.points,
                    dto.image,
                    dto.updatedAt,
                    dto.order)

    // Sorts ascending by order; entries with equal order compare as 0.
    override fun compareTo(other: Rating): Int = order.compareTo(other.order)
}
