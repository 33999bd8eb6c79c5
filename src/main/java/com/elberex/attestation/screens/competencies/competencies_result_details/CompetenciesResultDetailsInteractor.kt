/*
 * Loads one statistic by id through a provider taken from the application assembly and turns its
 * competencies into list items. The work is wrapped in a Single, so nothing runs until the
 * presenter subscribes.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

class CompetenciesResultDetailsInteractor : Interactor() {
    private val statisticProvider: CompetenciesTestStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * Each competency becomes one item, with its name as the title and its percent as the
     * progress. An exception thrown by the provider reaches the subscriber as an error.
     */
    fun getCompetencies(id: Int) = Single.create<List<CompetencyResultItem>> {
        it.onSuccess(
            statisticProvider.getOrCreate(id).competencies.map { competency ->
                CompetencyResultItem(title = competency.name, progress = competency.percent)
            }
        )
    }
}
