/*
 * Loads a user's profile widgets from the interactor on the IO dispatcher, falls back to locally
 * stored widgets when that fails, and then fills the presenter's view with the result. HTTP
 * failures show a no-network toast and load local widgets with argument 0. Any other failure,
 * including an empty progress list, loads them with argument 1. After rendering, it may run a full
 * sync, hides the loading indicators and fires a ProfileChanged event.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Process widgets fetch from remote server, falling back to local widgets on failure
 *
 * @param presenter reference to profile presenter
 * @param id id of user
 * @param managerId id of manager
 */
internal class ProfileMainPresenterGetWidgetsClosure(
    private val presenter: ProfileMainPresenter,
    private val id: Int,
    private val managerId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result: TabsWidgets =
            try {
                withContext(Dispatchers.IO) {
                    presenter.interactor.getWidgets(id, managerId)
                }
                    .also {
                        // An empty progress list counts as a failure, so it takes the non-HTTP
                        // fallback path below.
                        if (it.progressWidgets.isEmpty())
                            throw IllegalStateException("empty progress widget list")
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Errors thrown by getLocalWidgets inside this catch are not caught and leave
                // invoke before any view update.
                if (e !is HttpException) {
                    withContext(Dispatchers.IO) {
                        presenter.interactor.getLocalWidgets(1)
                    }
                } else {
                    presenter.view.showNoNetworkToast()
                    withContext(Dispatchers.IO) {
                        presenter.interactor.getLocalWidgets(0)
                    }
                }
            }

        presenter.view.hideErrorMessage()
        result.let { tabWidgets ->
            presenter.view.showProgress(tabWidgets.progressWidgets)
            presenter.view.showProfileData(tabWidgets.dataWidgets)

            // The profile item's type picks the header: a rating item shows place and points, a
            // results item shows percent and count, and any other item shows an empty rating.
            when (val item = tabWidgets.profile.item) {
                is ProfileRatingWidgetDataItem ->
                    presenter.view.showRating(id, item.place, item.points)
                is ProfileResultsWidgetDataItem ->
                    presenter.view.showMaterials(item.percent, item.count, true)
                else -> presenter.view.showEmptyRating()
            }

            presenter.view.setUserName(tabWidgets.profile.name, tabWidgets.profile.lastName)
            presenter.view.setUserAvatar(tabWidgets.profile.avatar)
        }

        // The sync runs only when the service reports statistics, and only after the view is
        // filled.
        if (presenter.fullSyncService.getHasStatistics()) {
            presenter.fullSyncService.sync()
        }
        presenter.view.hidePlaceholder()
        presenter.view.hideRefreshing()
        // The event is fired last, after every view update and the optional sync.
        presenter.appEventBus.fireEventOnUiThread(CoreEvents.ProfileChanged())
    }
}
