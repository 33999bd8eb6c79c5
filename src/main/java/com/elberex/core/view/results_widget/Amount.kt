/*
 * Holds three result counts read by Gson, one taken from the not_started key.
 */
package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName

class Amount(
    val success: Int,
    val fail: Int,
    @SerializedName("not_started")
    val notStarted: Int
) {

    /**
     * Recomputed on each read, so 3 + 1 + 2 gives 6.
     */
    val total: Int
        get() = success + fail + notStarted
}
