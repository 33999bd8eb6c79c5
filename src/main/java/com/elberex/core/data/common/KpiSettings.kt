/*
 * Holds KPI display settings named by Gson keys and turns the two integer flags into booleans. Any
 * nonzero hide flag hides the balance title, and dates show only when their flag is exactly 1.
 */
package com.elberex.core.data.common

import com.google.gson.annotations.SerializedName

class KpiSettings(
    @SerializedName("balance_title")
    val balanceTitle: String,
    @SerializedName("hide_balance_title")
    private val hideBalanceTitle: Int,
    @SerializedName("all_actions_button_title")
    val allActionsTitle: String,
    @SerializedName("show_actions_dates")
    private val showActionsDates: Int
) {
    val showBalanceTitle get() = hideBalanceTitle == 0

    val showKpiDates: Boolean get() = showActionsDates == 1
}
