/*
 * Base presenter for searchable, paged selection lists. Creating the view and changing the search
 * text both refresh the list and restart pagination through the view. Subclasses supply the page
 * loading and the click handling.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectListPresenter<I : Interactor, A : ScreenArguments> :
        ListPresenter<RouterWrapper, SelectListView<*>, I, A>(),
        OnComponentClickListener, OnRequestPageListener {

    /**
     * Subclasses keep the loaded rows here.
     */
    protected val items: MutableList<ComponentData> = mutableListOf()
    private var firstPage: Boolean = false
    /**
     * Only subclasses can write this; from outside it changes only through onSearchChange.
     */
    var query: String = ""
        protected set

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    fun onSearchChange(query: String) {
        // The query is stored before the refresh so that the first page requested afterwards
        // already uses the new text.
        this.query = query
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // This runs after the base refresh so that loading restarts from the first page.
        view.resetPagination()
    }
}
