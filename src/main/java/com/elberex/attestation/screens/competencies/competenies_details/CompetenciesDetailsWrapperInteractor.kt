/*
 * Decides if a competency test is on its first attempt. A missing statistics record and a
 * currentTurn of 0 both count as first, and any other value does not.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsWrapperInteractor : Interactor() {

    /**
     * Looked up by test id, so an id with no record gives null, which defaults to 0 and returns
     * true.
     */
    private val statisticProvider = (BaseApp.getApplication()).assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * Определяет, первая ли это попытка прохождения теста
     */
    fun isFirstAttempt(id: Int): Boolean = (statisticProvider.getObject(id)?.currentTurn ?: 0) == 0
}
