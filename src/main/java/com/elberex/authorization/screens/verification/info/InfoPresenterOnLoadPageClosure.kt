/*
 * Loads one page of the list as a suspend function of a coroutine scope. It fetches the page on
 * the IO dispatcher and appends it to the presenter's shared item list. It then sends the whole
 * list to the view and tells the pagination callback whether more pages remain.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InfoPresenterOnLoadPageClosure(
    val presenter: InfoPresenter,
    val page: Int,
    val onLoadCallback: OnLoadPageFinishCallback
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val (data, meta) = withContext(Dispatchers.IO, InfoPresenterOnLoadPageClosure1x1(this))

            // A page number of 1 or less puts the interactor's own items ahead of the fetched
            // data, so they open the list.
            if (page <= 1) {
                presenter.items.addAll(presenter.interactor.getDataForInfo())
            }

            presenter.items.addAll(data)

            presenter.view.setData(presenter.items)

            // Without pagination info the page is treated as the last one
            val isLastPage = meta?.pagination?.let { it.currentPage == it.pagesCount } ?: true

            onLoadCallback.onLoadPageFinished(isLastPage)
        } catch (e: Throwable) {
            // Any failure, including one from the fetch, hides progress, shows a network error and
            // reports the error to the pagination callback.
            e.printStackTrace()
            presenter.view.fadeOutProgress()
            presenter.view.showNetworkError()
            onLoadCallback.onLoadPageError()
        }
    }
}
