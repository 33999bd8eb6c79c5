/*
 * Base presenter for paged, selectable dropdown lists. It serves as both the rows' click listener
 * and the page listener, while subclasses supply the interactor, the arguments and the loading.
 * Creating the view starts a refresh, and every refresh restarts the view's scroll pagination.
 */
package com.elberex.core.screens.dropdown_select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

abstract class DropdownSelectPresenter<I : Interactor, A: ScreenArguments> :
    ListPresenter<RouterWrapper, DropdownSelectView<*>, I, A>(),
    OnComponentClickListener,
    OnRequestPageListener {

    /**
     * Row type ids that DropdownSelectAdapter reads from each item's TypeIdComponent to choose a
     * layout.
     */
    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_CHECKBOX = 1
        const val TYPE_RADIO = 2
    }

    protected val items = mutableListOf<ComponentData>()
    protected var query = ""

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    /**
     * The base refresh runs first. After that the pagination is reset so paging starts over
     * together with the list.
     */
    override fun onRefresh() {
        super.onRefresh()
        view.resetPagination()
    }
}
