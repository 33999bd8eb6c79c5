/*
 * Builds the tabbed results screen, whose pages depend on the form factor and on whether the kpi
 * and certificates modules are available. The init block picks the page-class list once, with the
 * learning page always first, then KPI, then certificates when each is enabled. Incoming arguments
 * go to the first page as its filter. tabStringToScreenIndex maps tab names to positions in that
 * same list. updateDualPaneScreen refreshes or replaces the right pane of the first page, so both
 * it and setArguments depend on the learning page staying at index 0.
 */
package com.elberex.results.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.results.screens.certificate_tablet.CertificateDualPaneScreen
import com.elberex.results.screens.dual_trainings_list.TabletTrainingsListScreen
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.kpi.category.tablet.KpiTabletScreen
import com.elberex.results.screens.material_list.MaterialListAndroidScreen
import com.elberex.results.screens.material_list.MaterialListArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

class MainResultScreen @Inject constructor(
        @IsTablet isTablet: Boolean,
        presenter: MainResultsPresenter,
        view: MainResultsView,
        interactor: MainResultsInteractor
) : PagerAndroidScreen<ResultsAndroidRouter, MainResultsPresenter, MainResultsView, MainResultsInteractor, MainResultsScreenArguments>(presenter, view, interactor) {
    /**
     * Page classes in pager order, fixed at construction; the name map and the base pager both
     * read this one array.
     */
    private val screenClasses: Array<Class<out Screen<*, *, *, *, *>>>
    override fun getScreenClasses() = screenClasses

    init {
        // Both branches keep the order learning, KPI, certificates and drop the disabled modules;
        // for example, a phone with kpi off and certificates on gets MaterialList at index 0 and
        // CertificateList at index 1.
        screenClasses = when {
            !isTablet -> when {
                interactor.kpiEnabled() && interactor.certificateEnabled() ->
                    arrayOf(MaterialListAndroidScreen::class.java, KpiCategoriesScreen::class.java, CertificateListAndroidScreen::class.java)
                interactor.kpiEnabled() && !interactor.certificateEnabled() ->
                    arrayOf(MaterialListAndroidScreen::class.java, KpiCategoriesScreen::class.java)
                !interactor.kpiEnabled() && interactor.certificateEnabled() ->
                    arrayOf(MaterialListAndroidScreen::class.java, CertificateListAndroidScreen::class.java)
                else -> arrayOf(MaterialListAndroidScreen::class.java)
            }
            else ->
                when {
                    // Tablets use the dual-pane and tablet variants of the same three pages, in
                    // the same order, so indexes match the phone layout.
                    interactor.kpiEnabled() && interactor.certificateEnabled() ->
                        arrayOf(TabletTrainingsListScreen::class.java, KpiTabletScreen::class.java, CertificateDualPaneScreen::class.java)
                    interactor.kpiEnabled() && !interactor.certificateEnabled() ->
                        arrayOf(TabletTrainingsListScreen::class.java, KpiTabletScreen::class.java)
                    !interactor.kpiEnabled() && interactor.certificateEnabled() ->
                        arrayOf(TabletTrainingsListScreen::class.java, CertificateDualPaneScreen::class.java)
                    else -> arrayOf(TabletTrainingsListScreen::class.java)
                }
        }
    }

    override fun setArguments(args: MainResultsScreenArguments?) {
        super.setArguments(args)
        // Null arguments leave the pages untouched; only filter and filterModuleId reach the first
        // page, while the tab name is handled by the presenter.
        args?.let {
            (getScreens().first() as Screen<*, *, *, *, MaterialListArguments>)
                    .setArguments(MaterialListArguments(it.filter, it.filterModuleId))

        }
    }

    /**
     * Built on first use and holds keys only for pages that exist; with only kpi enabled it is
     * learning→0 and kpi→1, and a certificates lookup returns null.
     */
    val tabStringToScreenIndex by lazy {
        mutableMapOf<String, Int>().apply {
            screenClasses.forEachIndexed { index, clazz ->
                when (clazz) {
                    MaterialListAndroidScreen::class.java,
                    TabletTrainingsListScreen::class.java -> put(MainResultsScreenArguments.TAB_LEARNING, index)
                    KpiCategoriesScreen::class.java,
                    KpiTabletScreen::class.java -> put(MainResultsScreenArguments.TAB_KPI, index)
                    CertificateListAndroidScreen::class.java,
                    CertificateDualPaneScreen::class.java -> put(MainResultsScreenArguments.TAB_CERTIFICATES, index)

                }
            }
        }
    }

    /**
     * Updates the right pane of the first tab's dual pane screen: passes the arguments on if a screen
     * of the given class is already shown there, otherwise assembles and shows a new one.
     */
    fun <T> updateDualPaneScreen(screenClass: Class<T>, arguments: ScreenArguments? = null) {
        val trainingScreen = getScreens().first() as DualPaneScreen<*, *, *, *, *>

        // The runtime class is compared for exact equality, so a subclass of screenClass counts as
        // a different screen and is rebuilt.
        when (trainingScreen.right.javaClass) {
            screenClass -> trainingScreen.right.setArguments(arguments)
            else -> {
                // A fresh screen is assembled each time the class differs; it is shown and told it
                // is visible before it receives its arguments.
                val screen = module.assembleScreenUnsafe(screenClass) as Screen<*, *, *, *, ScreenArguments>
                trainingScreen.showScreen(screen)
                screen.showed()
                screen.setArguments(arguments)
            }
        }
    }
}
