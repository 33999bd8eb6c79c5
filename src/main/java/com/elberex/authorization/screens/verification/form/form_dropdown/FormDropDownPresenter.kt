/*
 * Drives a searchable, paged dropdown list. onLoadPage fetches items on the IO dispatcher, marks
 * those matching the title stored for this dropdown id in the shared FormDropDownRepository, and
 * then replaces or appends them on the view. Clicking an item stores its title as the selection
 * for that id and navigates back.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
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

class FormDropDownPresenter : SelectListPresenter<FormDropDownInteractor, FormDropDownArguments>(), CoroutineScope {

    private val selectionRepository = BaseApp.getApplication().assembly.getInstance(FormDropDownRepository::class.java)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                val data = withContext(Dispatchers.IO) {
                    interactor.getItems(arguments.id, page, query)
                }
                // Pages 0 and 1 replace the shown list; later pages append to it.
                if (page <= 1) {
                    view.setItems(updateSelection(data.first))
                } else {
                    view.addItems(updateSelection(data.first))
                }
                // Without pagination info the page is treated as the last one
                val isLast = data.second?.pagination?.let {
                    // For example, currentPage 3 of pagesCount 3 ends paging, while 2 of 3 lets
                    // the list request more.
                    it.currentPage == it.pagesCount
                } ?: true
                onLoadCallback.onLoadPageFinished(isLast)
            } catch (t: Throwable) {
                t.printStackTrace()
                view.fadeOutProgress()
                view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    private fun updateSelection(data: List<ComponentData>): List<ComponentData> {
        // The stored selection is keyed by dropdown id; items whose title is in it get
        // IsSelectedComponent.
        val selection = selectionRepository.fetch()[arguments.id]
        selection?.also { s ->
            data.filter {
                (it.data[TitleComponent::class.java] as? TitleComponent)?.title in s
            }.forEach {
                it.plusAssign(IsSelectedComponent)
            }
        }
        return data
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[TitleComponent::class.java] as? TitleComponent)?.also { title ->
            selectionRepository.remove(arguments.id)
            // The remove before add leaves this id holding only the newly clicked title.
            selectionRepository.add(arguments.id, title.title)
            router.back()
        }
    }

    fun onMenuPrepared() {
        (getView() as? FormDropDownView)?.also {
            it.collapseSearch()
            it.showSearchButton()
        }
    }

}
