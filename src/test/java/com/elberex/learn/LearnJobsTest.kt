package com.elberex.learn

import com.elberex.AppDriver
import com.elberex.learn.screens.mainscreen.LearnAndroidScreen
import com.elberex.stubserver.StubServer
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The courses' jobs, from the app's start: log in, open "Courses" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class LearnJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.openModule("Courses") { driver.screen() is LearnAndroidScreen }
    }

    @Test
    fun catalogueShowsTheCategoriesAndTheirCourses() {
        driver.waitFor("Onboarding", "Welcome to the company", "Products", "Price list")
    }
}
