/*
 * Loads the competency results when the view is created, keeps an unsorted copy, and shows them
 * sorted by the filter stored in the screen arguments. The sort action asks the view for a dialog.
 * Saving the dialog calls back with a row index, which replaces arguments.filter and re-sorts the
 * kept copy without loading again.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CompetenciesResultDetailsPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService
) : ListPresenter<AttestationAndroidRouter, CompetenciesResultDetailsView,
        CompetenciesResultDetailsInteractor, CompetenciesResultDetailsArguments>() {

    /**
     * Unsorted items from the last successful load. Every re-sort starts from this list.
     */
    private val sourceItems = mutableListOf<CompetencyResultItem>()

    override fun viewCreated() {
        super.viewCreated()

        refresh()

        analyticService.sendCompetencyDetailsSkillsListOpenEvent()
    }

    private fun refresh() {
        // Registering the disposable ties the request to the presenter's lifetime. Progress shows
        // on subscribe and hides on both success and error.
        addDisposable(
            interactor.getCompetencies(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { items, e ->
                    if (e == null) {
                        sourceItems.clear()
                        sourceItems.addAll(items)
                        applyFilter(items)
                    } else {
                        // A failure is only printed, so the list keeps whatever it showed before.
                        e.printStackTrace()
                    }
                }
        )
    }

    /**
     * Returns sorted copies and leaves the input as it was. For progress 40, 90 and 10, Worst
     * shows 10, 40, 90 and Best shows 90, 40, 10.
     */
    private fun applyFilter(list: List<CompetencyResultItem>) {
        val items = when (arguments.filter) {
            CompetencyFilter.Worst -> list.sortedBy { it.progress }
            CompetencyFilter.Best -> list.sortedByDescending { it.progress }
            CompetencyFilter.Alphabet -> list.sortedBy { it.title }
            CompetencyFilter.AlphabetDesc -> list.sortedByDescending { it.title }
        }
        view.setItems(items)
    }

    fun onFilterClick(index: Int) {
        // An index outside 0..3 makes indexOf throw.
        arguments.filter = CompetencyFilter.indexOf(index)
        applyFilter(sourceItems)
    }

    fun onSortClick() {
        view.showFilterDialog(arguments.filter)
    }
}
