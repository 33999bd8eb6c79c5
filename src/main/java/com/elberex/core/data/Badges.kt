/*
 * Bundles reward DTOs together with a list of Category values.
 */
package com.elberex.core.data

import com.elberex.core.services.dto.RewardDto

class Badges(val badges: List<RewardDto>, val categories: List<Category>)
