/*
 * Maps a deadline status string to a color from the app's ColorProvider for program details. The
 * provider is looked up once when the selector is constructed, so the application assembly must be
 * available at that point.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ColorSelector

internal class ProgramDetailsColotSelector: ColorSelector {

    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    /**
     * Any status other than the three listed strings gets the inactive clock color.
     */
    override fun getColor(statusDeadline: String): Int = when (statusDeadline){
        "passed_by_deadline" -> colorProvider.getCorrectColor()
        "not_passed_in_deadline" -> colorProvider.getWrongColor()
        "need_pass_with_attention" -> colorProvider.getNotStartedColor()
        else -> colorProvider.getClockInactive()
    }

}
