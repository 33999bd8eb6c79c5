/*
 * Checks MyTeamStringProvider's texts for a team member's materials. A completed longread shows
 * its percent and reading time, in seconds under a minute and in rounded minutes from a minute on.
 * A video shows its percent and its points out of the maximum.
 */
package com.elberex.myteam

import com.elberex.core.CoreTestApp
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.services.MyTeamStringProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class MyTeamStringProviderTest {

    /** A longread read to 80% in the given seconds. */
    private fun longread(duration: Long) = ProgramMaterialStatisticDto(
        1, 0, "longread", 80, "completed", null, null, null, null, null, null, null, duration, null, null, null, null
    )

    @Test
    fun aLongreadsReadingTimeIsInSecondsUnderAMinuteAndInRoundedMinutesFromIt() {
        val strings = MyTeamStringProvider()

        // 30 seconds is under a minute, so it stays in seconds.
        assertEquals("80%, read in 30 seconds", strings.getCompletedLongreadDescription(longread(30)))
        // 170 seconds round to 3 minutes
        assertEquals("80%, read in 3 minutes", strings.getCompletedLongreadDescription(longread(170)))
    }

    @Test
    fun aVideosDescriptionShowsItsPercentAndPoints() {
        // The arguments are percent, points and maximum, in the order the text shows them.
        assertEquals("30%, 3/10 points", MyTeamStringProvider().getVideoMaterialDescription(30, 3, 10))
    }

    @Test
    fun aVideosPointsTakeThePluralOfTheirMaximum() {
        // One point of 10 still reads "points": the plural follows the maximum 10, not the single
        // point scored.
        assertEquals("10%, 1/10 points", MyTeamStringProvider().getVideoMaterialDescription(10, 1, 10))
    }
}
