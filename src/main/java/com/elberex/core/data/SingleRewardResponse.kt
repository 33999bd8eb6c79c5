/*
 * Wraps a list of reward DTOs under the field name badges.
 */
package com.elberex.core.data

import com.elberex.core.services.dto.RewardDto

class SingleRewardResponse(
    val badges: List<RewardDto>
)
