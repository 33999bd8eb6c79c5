/*
 * Presenter for the month-focus details list, typed with this screen's view, interactor and
 * arguments. It implements the row-click and tag-click listener interfaces, and the view passes it
 * into its adapter, which is how taps in the list reach it.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.ComponentData
import com.elberex.core.screens.BaseRouter
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class MonthFocusDetailsPresenter @Inject constructor() :
    ListPresenter<BaseRouter, MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(),
    RowClickListener,
    ChipListener {


    override fun onComponentClick(item: ComponentData, argument: String?) {

    }

    override fun onTagClick(tagData: ComponentData) {
        TODO("not implemented")
    }
}
