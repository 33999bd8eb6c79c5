/*
 * Drives a paged picker screen where the user browses groups of components, optionally searches,
 * and returns one chosen component to the previous screen. The arguments set the starting id and
 * parent id. Clicks on items, headers and parents move currentId and currentGroupId and reset the
 * view, which triggers onLoadPage. onLoadPage runs a page-load closure that reads currentId, the
 * arguments and query back from this presenter. The selection, search state and the running
 * request together decide whether the submit button is enabled and which empty-state layout is
 * shown.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import kotlinx.coroutines.Job

class SelectComponentPresenter : ListPresenter<RouterWrapper, SelectComponentView,
        SelectComponentInteractor, SelectComponentArguments>(),
    OnRequestPageListener,
    OnComponentClickListener {

    private var currentGroupId: Int? = null
    /**
     * Stays null when the screen opens at the root; page loading then falls back to the id from
     * the arguments.
     */
    internal var currentId: Int? = null
    private var selectedComponent: ComponentData? = null
    /**
     * Empty unless search is open and at least two characters were typed.
     */
    internal var query = ""
    private var isSearchOpen = false
    /**
     * The latest page load; it is cancelled before each new load, and updateEmptyPlaceholder
     * checks it to choose the preload layout.
     */
    internal var requestJob: Job? = null

    // Lets the page loading closures reach the protected interactor and view
    internal val pageInteractor: SelectComponentInteractor
        get() = interactor

    internal val pageView: SelectComponentView
        get() = view

    override fun setArguments(arguments: SelectComponentArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            currentGroupId = it.id
            // When id equals parentId, for example 5 and 5, currentId stays null, so
            // isSelectionNotChanged can never be true at the start.
            if (it.id != it.parentId) {
                currentId = it.id
            }
            view.setTitle(it.title)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        invalidateSubmitButton()
    }

    override fun onRefresh() {
        super.onRefresh()
        view.reset()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // Cancelling first means a page requested for an earlier group or query cannot finish
        // after the new one.
        requestJob?.cancel()
        requestJob = runCoroutine(SelectComponentPresenterOnLoadPageClosure(this, page, onLoadCallback))
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ARGUMENT_HEADER_CLICK -> onHeaderClick(item)
            ARGUMENT_ITEM_CLICK -> onChildClick(item)
            ARGUMENT_PARENT_CLICK -> onParentClick(item)
        }
    }

    fun onSubmitClick() {
        when {
            // With nothing new picked, the screen closes without sending a result.
            isSelectionNotChanged() -> router.back()
            else -> selectedComponent?.let {
                val id = (it.data[IdComponent::class.java] as? IdComponent)?.id
                val title = (it.data[TitleComponent::class.java] as? TitleComponent)?.title
                // A selection lacking an id or title sends nothing, and the screen stays open.
                if (id != null && title != null) {
                    router.backWithResult(SelectResultArguments(arguments.parentId, id, title))
                }
            }
        }
    }

    fun onSearchChange(newText: String) {
        // Typing is ignored while search is closed.
        if (isSearchOpen) {
            when {
                // "a" clears the query and the list, while "ab" becomes the query and reset
                // reloads matching items.
                newText.length < 2 -> {
                    query = ""
                    view.setItems(emptyList())
                }
                else -> {
                    query = newText
                    view.reset()
                }
            }
        }
    }

    fun onSearchOpen() {
        isSearchOpen = true
        selectedComponent = null
        view.setItems(emptyList())
    }

    fun onSearchClose() {
        isSearchOpen = false
        // Returns browsing to the group the screen was opened with.
        arguments?.let { currentGroupId = it.id }
        query = ""
        view.reset()
    }

    fun setSelected(componentData: ComponentData?) {
        selectedComponent = componentData
        view.setSelected(componentData)
        invalidateSubmitButton()
    }

    fun updateEmptyPlaceholder() {
        val loadingData = requestJob?.isActive ?: false
        // The order sets priority: offline beats search, and search beats an active load.
        when {
            !interactor.isOnline() -> view.showNetworkErrorLayout()
            isSearchOpen ->
                if (query.isNotEmpty()) view.showSearchEmptyLayout()
                else view.showSearchStartLayout()
            loadingData -> {
                view.showPreloadLayout()
            }
            else -> view.showListEmptyLayout()
        }
    }

    internal fun invalidateSubmitButton() {
        // Enabled when the selected item carries IsLastComponent, or when the original selection
        // is still current and nothing else is picked.
        when (selectedComponent?.contains(IsLastComponent) == true || isSelectionNotChanged()) {
            true -> view.setButtonEnabled()
            else -> view.setButtonDisabled()
        }
    }

    private fun isSelectionNotChanged(): Boolean {
        // With arguments id 7 and parentId 3, currentId 7 and no selection, this gives true; any
        // selected item, another current id, or a root start gives false.
        return arguments.id == currentId && currentId != null &&
            currentId != arguments.parentId && selectedComponent == null
    }

    private fun onChildClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            currentId = it.id
            // Group items also become the current group and reload the list with their children;
            // other items are only selected.
            if (item.contains(IsGroupComponent)) {
                currentGroupId = it.id
                view.reset()
            }
            setSelected(item)
        }
    }

    private fun onHeaderClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            val id = it.id
            // Parents are fetched in the background, with progress faded in and out around the
            // request.
            runCoroutine<List<ComponentData>> {
                execute {
                    interactor.getParents(id)
                }
                onStart {
                    view.fadeInProgress()
                }
                onCompleted {
                    view.fadeOutProgress()
                }
                onSuccess { result, _ ->
                    when {
                        // Several parents let the user pick one in a dialog; with one parent or
                        // none the header item itself is selected.
                        result.size > 1 -> {
                            view.showSelectParentDialog(result)
                        }
                        else -> setSelected(item)
                    }
                }
            }
        }
    }

    private fun onParentClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            // Moves into that parent and reloads, without changing the selection.
            currentId = it.id
            currentGroupId = it.id
            view.reset()
        }
    }

    companion object {
        const val ARGUMENT_HEADER_CLICK = "header"
        const val ARGUMENT_ITEM_CLICK = "item"
        const val ARGUMENT_PARENT_CLICK = "parent"
    }
}
