/*
 * Builds the attestation pager from a list of page screens, adding the competencies page only when
 * the presenter reports that module available. It also maps tab names to page positions so the
 * view can open a page named in the screen arguments.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewListScreen
import com.elberex.attestation.screens.tests.list.TestsListScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class AttestationHomeScreen @Inject constructor(
    presenter: AttestationHomePresenter,
    view: AttestationHomeView,
    interactor: Interactor
) : PagerAndroidScreen<AttestationAndroidRouter, AttestationHomePresenter, AttestationHomeView, Interactor, ScreenArguments>(presenter, view, interactor) {

    /**
     * The array order sets the page positions: tests 0, interviews 1, competencies 2, matching the
     * constants below.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        if (presenter.isCompetenciesAvailable()) {
            arrayOf(
                TestsListScreen::class.java,
                InterviewListScreen::class.java,
                CompetenciesListScreen::class.java
            )
        } else {
            arrayOf(
                TestsListScreen::class.java,
                InterviewListScreen::class.java
            )
        }

    /**
     * Built once on first access, with entries only for the pages present; without competencies,
     * "competencies" has no key and the view falls back to page 0.
     */
    val tabStringToScreenIndex: Map<String, Int> by lazy {
        val map = mutableMapOf<String, Int>()
        getScreenClasses().forEach {
            when (it) {
                TestsListScreen::class.java -> map["tests"] = testPosition
                InterviewListScreen::class.java -> map["interviews"] = surveyPosition
                CompetenciesListScreen::class.java -> map["competencies"] = competenciesPosition
            }
        }
        map
    }

    /**
     * These positions must follow the order in getScreenClasses, or named tabs would open the
     * wrong page.
     */
    companion object {
        const val testPosition: Int = 0
        const val surveyPosition: Int = 1
        const val competenciesPosition: Int = 2
    }
}
