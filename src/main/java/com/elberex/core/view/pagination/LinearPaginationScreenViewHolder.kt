/*
 * Base holder for paged rows: refreshState unwraps the PaginationData and passes the subclass only
 * its payload, which is null for the progress rows the adapter inserts.
 */
package com.elberex.core.view.pagination

import android.view.View

import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class LinearPaginationScreenViewHolder<DATA, PRESENTER : Presenter<*, *, *, *>>(
    itemView: View, presenter: PRESENTER
) : ScreenViewHolder<PaginationData<DATA>, PRESENTER>(itemView, presenter) {

    abstract fun updateState(actualData: DATA?)

    override fun refreshState(actualData: PaginationData<DATA>) {
        updateState(actualData.data)
    }
}
