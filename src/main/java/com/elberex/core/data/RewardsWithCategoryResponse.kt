/*
 * Wraps reward DTOs and their categories as the success payload of a BaseElberexBean response.
 */
package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.RewardDto

class RewardsWithCategoryResponse : BaseElberexBean<Badges, Any> {
    constructor() : super()

    constructor(
        badges: List<RewardDto>,
        categories: List<Category>
    ) {
        // Only this constructor fills success, building a Badges from both lists.
        success = Badges(badges, categories)
    }
}
