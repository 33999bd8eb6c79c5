/*
 * Maps a material's deadline status string to a color from the app-wide ColorProvider, which each
 * selector fetches once from the application assembly; unknown statuses fall back to the
 * medium-emphasis color also used for passed_by_deadline.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ColorSelector

class MaterialDetailsColotSelector : ColorSelector {

    private val colorProvider: ColorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    override fun getColor(statusDeadline: String): Int {
        return when (statusDeadline) {
            "passed_by_deadline" -> colorProvider.getMediumEmphasisColor()
            "not_passed_in_deadline" ->colorProvider.getWrongColor()
            "need_pass_with_attention" -> colorProvider.getNotStartedColor()
            else -> {
                colorProvider.getMediumEmphasisColor()
            }
        }
    }
}
