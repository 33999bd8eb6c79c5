/*
 * Drives a paged, searchable pick list of items under a parent id. Each page is fetched off the
 * main thread through the interactor. Items already chosen for that parent are marked selected,
 * and the page then replaces or extends the list. A tap stores the item's id and title in the
 * singleton repository under the parent id and navigates back.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.select_screen.SelectListPresenter
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InfoGroupDropDownPresenter : SelectListPresenter<InfoRegionDropDownInteractor, InfoGroupDropDownArguments>(),
    CoroutineScope {
    private val selectionRegionRepository: InfoGroupDropDownRepository =
        BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownRepository::class.java)

    /**
     * Each read builds Dispatchers.Main plus a new Job, so coroutines launched here are not
     * children of one shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                val responseData = withContext(Dispatchers.IO) {
                    interactor.getItems(arguments.group, arguments.parentId, page, query)
                }
                var items = responseData.first
                var meta = responseData.second
                // Page 1 or lower replaces the shown list, and later pages append to it.
                if (page <= 1) {
                    items = updateSelection(items)
                    view.setItems(items)
                } else {
                    items = updateSelection(items)
                    view.addItems(items)
                }
                // Reports the last page when pagination says so: currentPage 3 with pagesCount 3
                // gives true. Missing meta or pagination also counts as the last page.
                onLoadCallback.onLoadPageFinished(meta?.pagination?.run { currentPage == pagesCount } ?: true)
            } catch (e: Throwable) {
                e.printStackTrace()
                view.fadeOutProgress()
                view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    fun updateSelection(items: List<ComponentData>): List<ComponentData> {
        // Matching is by title, not id: an item is marked when its title equals the string in any
        // stored pair for this parent id. With no entry for the parent, nothing is marked.
        val selectedRegions: List<Pair<Int, String>>? = selectionRegionRepository.fetch()[arguments.parentId]
        if (selectedRegions != null) {
            items.filter { item ->
                val title = item.get(TitleComponent::class.java)?.title
                val isSelected = selectedRegions.find { it.second == title } != null
                isSelected
            }.forEach {
                it += IsSelectedComponent
            }
        }
        return items
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val region = item.get(IdComponent::class.java)?.id
        val title = item.get(TitleComponent::class.java)?.title
        // Items lacking an id or a title are ignored. A null parentId stores nothing but still
        // goes back.
        if (region != null && title != null) {
            arguments.parentId?.also { parentId ->
                selectionRegionRepository.run {
                    // Clears earlier choices for this parent before adding the new one.
                    remove(parentId)
                    add(parentId, region to title)
                }
            }
            router.back()
        }
    }

    fun onMenuPrepared() {
        (view as? InfoGroupDropDownView)?.run {
            collapseSearch()
            showSearchButton()
        }
    }

    override fun hided() {
        view.hideKeyboard()
        super.hided()
    }
}
