/*
 * Handles navigation from the results section, both within it and to other modules. On tablets,
 * statistic screens go into the dual pane of the current MainResultScreen through
 * updateDualPaneScreen, and nothing happens if another screen is current. On phones the same
 * screens are pushed with forward. Screens owned by other sections are opened by building a
 * deeplink with that section's formatter and handing it to ModuleManager.forward. start turns an
 * incoming deeplink into the tab, filter type and module id of the root MainResultScreen, or uses
 * defaults when there is none.
 */
package com.elberex.results

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.learn.deeplinks.LearnFormatter
import com.elberex.learn.deeplinks.LearnFormatterArguments
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.modules.ModuleManager
import com.elberex.results.deeplinks.ResultsParser
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.dual_learn_statistic_chart.StatScheduleDualPaneScreen
import com.elberex.results.screens.dual_learn_statistic_scores.StatScoresDualPaneScreen
import com.elberex.results.screens.dual_learn_statistic_time.StatTimeDualPaneScreen
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.kpi.details.KpiDetailsScreenArguments
import com.elberex.results.screens.learn_stat_tablet.StatTabletScreen
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.results.screens.main.MainResultsScreenArguments
import com.elberex.results.screens.program_statistic.ProgramStatisticArgument
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen
import com.elberex.results.screens.select_material.SelectMaterialScreen
import com.elberex.results.screens.survey_scores.SurveyScoresScreen
import com.elberex.results.screens.test_scores.TestScoresScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

import javax.inject.Inject

class ResultsAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    BaseRouter(router) {

    /**
     * Resolved from the application's assembly by the IsTablet qualifier on first use and then
     * cached. The assembly must be ready before any tablet-dependent method runs, and later
     * changes are not seen.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            IsTablet::class.java
        )
    }

    /**
     * Looked up lazily from the assembly as well. It is used only by the methods that open other
     * sections.
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
    }

    /**
     * Used only by start to split a deeplink into filter, tab and module id.
     */
    private val parser: ResultsParser = ResultsParser()

    /**
     * On a tablet this passes only the id, for StatTabletScreen in the detail pane. On a phone it
     * passes index 0 for the scores screen, matching startScoresStatTab.
     */
    fun startTrainingScoresStat(id: Int) {
        if (isTablet) {
            val currentScreen = this.getCurrentScreen()
            if (currentScreen is MainResultScreen) {
                currentScreen.updateDualPaneScreen(
                    StatTabletScreen::class.java,
                    LearnStatisticDetailsArguments(
                        id
                    )
                )
            }
        } else {
            forward(
                StatScoresDualPaneScreen::class.java,
                LearnStatisticDetailsArguments(
                    id,
                    0
                )
            )
        }
    }

    fun startTestScoresStat(material: MaterialListBean) {
        if (isTablet) {
            val currentScreen = this.getCurrentScreen()
            if (currentScreen is MainResultScreen) {
                currentScreen.updateDualPaneScreen(
                    TestScoresScreen::class.java,
                    AttestationArguments(material)
                )
            }
        } else {
            forward(TestScoresScreen::class.java, AttestationArguments(material))
        }
    }

    fun startSurveyScoresStat(material: MaterialListBean) {
        if (isTablet) {
            val currentScreen = this.getCurrentScreen()
            if (currentScreen is MainResultScreen) {
                currentScreen.updateDualPaneScreen(
                    SurveyScoresScreen::class.java,
                    AttestationArguments(material)
                )
            }
        } else {
            forward(SurveyScoresScreen::class.java, AttestationArguments(material))
        }
    }

    /**
     * Does nothing on phones or when MainResultScreen is not current. Otherwise it fills the
     * detail pane with SelectMaterialScreen and null arguments.
     */
    fun startSelectMaterialTabletScreen() {
        val currentScreen = getCurrentScreen()
        if (isTablet && currentScreen is MainResultScreen) {
            currentScreen.updateDualPaneScreen(SelectMaterialScreen::class.java, null)
        }
    }

    /**
     * The three tab methods use replace, where the entry methods use forward. Their second
     * argument pairs 0 with scores, 1 with time and 2 with schedule.
     */
    fun startScoresStatTab(id: Int) {
        replace(
            StatScoresDualPaneScreen::class.java,
            LearnStatisticDetailsArguments(
                id,
                0
            )
        )
    }

    fun startScheduleStatTab(id: Int) {
        replace(
            StatScheduleDualPaneScreen::class.java,
            LearnStatisticDetailsArguments(id, 2)
        )
    }

    fun startTimeStatTab(id: Int) {
        replace(
            StatTimeDualPaneScreen::class.java,
            LearnStatisticDetailsArguments(id, 1)
        )
    }

    /**
     * The formatted deeplink goes through ModuleManager, not this router, with isSingleScreen set
     * to true.
     */
    fun startTrainingScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            LearnFormatter().format(
                LearnFormatterArguments(moduleId, id, isSingleScreen = true)
            )
        )
    }

    /**
     * The trailing true is positional, and its meaning is set by AttestationFormatterArguments.
     * Tests and surveys differ only in the category, TESTS or INTERVIEWS.
     */
    fun startTestScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.TESTS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    /**
     * kpiCategoryId may be null and is passed on unchanged. This screen is forwarded on tablets
     * too, with no dual-pane branch.
     */
    fun startKpiDetailsScreen(kpiCategoryId: Int?) {
        forward(
            KpiDetailsPagerScreen::class.java,
            KpiDetailsScreenArguments(kpiCategoryId)
        )
    }

    fun startProgramStatisticScreen(id: Int) {
        if (isTablet) {
            val currentScreen = getCurrentScreen()
            if (currentScreen is MainResultScreen) {
                currentScreen.updateDualPaneScreen(
                    ProgramStatisticScreen::class.java,
                    ProgramStatisticArgument(id)
                )
            }
        } else forward(ProgramStatisticScreen::class.java, ProgramStatisticArgument(id))
    }

    /**
     * Like startTrainingScreen, this opens another section through ModuleManager, here with
     * isSkipHomeScreen set to true.
     */
    fun startProgramDetailsScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(moduleId, id, isSkipHomeScreen = true)
            )
        )
    }

    /**
     * With no deeplink, this hands startHomeScreen to addScreenToBuffer as a lambda and stops. A
     * parsed deeplink calls startHomeScreen directly instead.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink == null) {
            addScreenToBuffer { startHomeScreen() }
            return
        }

        val data = parser.parse(deeplink)
        // Any filter value not listed maps to ResultType.None, so the home screen opens
        // unfiltered.
        val type = when (data.filter) {
            WebUrlConsts.Filter.Training -> ResultType.Training
            WebUrlConsts.Filter.Test -> ResultType.Test
            WebUrlConsts.Filter.Survey -> ResultType.Survey
            WebUrlConsts.Filter.Events -> ResultType.Events
            WebUrlConsts.Filter.LearningPrograms -> ResultType.LearningPrograms
            else -> ResultType.None
        }

        // This when has no else and so must cover every WebUrlConsts.Tab value; a newly added
        // value fails to compile here until it is mapped to a tab name.
        val tab = when (data.tab) {
            WebUrlConsts.Tab.LEARNING -> "learning"
            WebUrlConsts.Tab.CERTIFICATES -> "certificates"
            WebUrlConsts.Tab.KPI -> "kpi"
        }

        // A missing filterModuleId becomes 0, the same as the default. Example: tab KPI, filter
        // Test and no module id give startHomeScreen("kpi", ResultType.Test, 0).
        startHomeScreen(
            tab, type,
            data.filterModuleId ?: 0
        )
    }

    /**
     * The defaults (null tab, ResultType.None, module id 0) are what the no-deeplink path uses.
     * MainResultsScreenArguments takes filter, tab, module id, an order that differs from this
     * method's parameters.
     */
    private fun startHomeScreen(
        tab: String? = null,
        filter: ResultType = ResultType.None,
        filterModuleId: Int = 0
    ) {
        setRoot(
            MainResultScreen::class.java, MainResultsScreenArguments(
                filter, tab, filterModuleId
            )
        )
    }
}
