/*
 * Runs the offline search for the presenter's current query and fills the view with the returned
 * tags and result blocks, between fadeInProgress and fadeOutProgress.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ListComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramsLoadPresenterLoadProgramsAndMaterialsByQueryClosure(private val presenter: LearningProgramsLoadPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        // Only the search runs on Dispatchers.IO; every view call stays in the caller's context.
        val searchResult = withContext(Dispatchers.IO) {
            presenter.interactor.searchProgramsAndMaterialsOffline(presenter.searchQuery)
        }
        val tagsResult = searchResult.first
        val resultsBlocks = searchResult.second

        if (resultsBlocks.isEmpty() && presenter.searchQuery.isNotEmpty() && tagsResult.isEmpty()) {
            presenter.view.setNoSearchResultsEmptyView()
            presenter.view.onEmpty()
        }
        // Runs even after onEmpty, so the view still receives the empty tags and results.
        presenter.view.setTagsInSearch(tagsResult)
        // Each block maps to its ListComponent items, or an empty list when it has none; duplicate keys
        // keep the last entry.
        presenter.view.setSearchResults(resultsBlocks.map { it to (it.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty() }.toMap())
        // With an empty query and no results, neither onEmpty nor onNotEmpty is called.
        if (tagsResult.isNotEmpty() || resultsBlocks.isNotEmpty()) {
            presenter.view.onNotEmpty();
        }
        presenter.view.fadeOutProgress()
    }
}
