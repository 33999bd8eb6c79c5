/*
 * Chooses which inner screen shows a competency test. The wrapper gets its presenter, view and
 * interactor from the application assembly, and screenClass asks the interactor about
 * arguments.id.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.Screen

/**
 * Экран-обертка для деталей задания экрана "Мои тесты -> Компетенции".
 *
 * Текущая задача экрана-обертки это показ либо экрана деталей теста (при первой попытке), либо экрана результатов.
 */
class CompetenciesDetailsWrapperScreen :
    InnerScreen<
            AttestationAndroidRouter,
            CompetenciesDetailsWrapperPresenter,
            CompetenciesDetailsWrapperView,
            CompetenciesDetailsWrapperInteractor,
            CompetenciesArguments>(
    BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperView::class.java),
    BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperInteractor::class.java)
) {
    /**
     * A getter with no backing field, so the statistics are checked again on every read.
     */
    override val screenClass: Class<out Screen<*, *, *, *, *>> get() {
        // No record or currentTurn 0 opens the details screen, and currentTurn 1 opens the result
        // screen.
        return if (interactor.isFirstAttempt(arguments.id)) {
            CompetenciesDetailsScreen::class.java
        } else {
            CompetenciesResultScreen::class.java
        }
    }
}
