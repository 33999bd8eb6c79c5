/*
 * Bundles a user's rating details with their lists of badges, categories and learning materials in
 * one Gson-parsed object.
 */
package com.elberex.rating.services.dtos

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class RatingUserDto(val user: UserRatingDetailDto,
                    val badges: List<RewardDto>,
                    val categories: List<Category>,
                    val materials: List<MaterialsDto>)
