package com.elberex.attestation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.stubserver.StubServer
import com.google.android.material.tabs.TabLayout
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The tests', interviews' and competency assessments' jobs, from the app's start: log in, open "Tests and surveys". */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class AttestationJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.openModule("Tests and surveys") { driver.screen() is AttestationHomeScreen }
    }

    @Test
    fun homeShowsTestsByLevelAndTabsForInterviewsAndCompetencies() {
        driver.waitFor("Basics", "Product knowledge", "Advanced", "Customer cases")

        driver.tap(tabTitle(1))
        driver.waitFor("Workplace survey")
        driver.tap(tabTitle(2))
        driver.waitFor("Sales competencies")
    }

    /** The title of the home screen's tab at position (tests, interviews, competencies). */
    private fun tabTitle(position: Int): String {
        driver.waitUntil("the tabs") { tabs() != null }
        return tabs()!!.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString()
    }

    private fun tabs(view: View = driver.activity.window.decorView): TabLayout? = when {
        !view.isShown -> null
        view is TabLayout -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { tabs(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
