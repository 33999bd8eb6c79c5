/*
 * Holds the inputs for the rewards pager: whose badges to load and how, which category opens
 * first, and whether the floating button may appear.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.screens.ScreenArguments

/**
 * The category only picks the first page on the first load. When managerId is present it replaces
 * the current user's id in the request, and it is also required for the floating button.
 */
internal class RewardsInfinityScreenArguments(
        val isBoss: Boolean,
        val details: Int,
        val category: Category?,
        val userId: Int?,
        val managerId: Int?,
        val isRating: Boolean = false,
        val isShowFab: Boolean = false,
        val fromModuleName: String = ""
) : ScreenArguments {
    companion object {

        /**
         * Поле для проверки, с какого скрина нас вызвали.
         */
        const val RATING_MODULE_NAME = "rating"
    }
}
