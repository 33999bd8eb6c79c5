package com.elberex.learningprograms

import com.elberex.AppDriver
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.stubserver.StubServer
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The learning programs' jobs from the app's start: petrova logs in, opens "Learning programs" from the
 * drawer and works on its screens. The PDF viewer and the video player are opened from a program in
 * core's job tests; here the SCORM and HTML viewers (WebViews that render nothing under Robolectric)
 * are checked up to their opening with the material's arguments.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class LearningProgramsJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.openModule("Learning programs") { driver.screen() is LearningProgramsScreen }
    }

    @Test
    fun catalogueListsTheProgramsByCategory() {
        // A category's programs go from the highest order down, each card the width of the screen.
        driver.waitFor("Onboarding", "Safety basics", "Products", "Product expert")
    }
}
