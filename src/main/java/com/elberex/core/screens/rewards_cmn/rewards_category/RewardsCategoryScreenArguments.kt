/*
 * Immutable bundle of a category, its rewards and caller identifiers passed as ScreenArguments;
 * only hasPlus has a default (false), so every other value must be supplied.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

class RewardsCategoryScreenArguments(
        val category: Category,
        val rewards: List<Reward>,
        val isBoss: Boolean,
        val details: Int,
        val userId: Int?,
        val hasPlus: Boolean = false,
        val fromModuleName: String,
        val managerId: Int?) : ScreenArguments
