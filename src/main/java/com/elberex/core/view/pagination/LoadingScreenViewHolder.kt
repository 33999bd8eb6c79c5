/*
 * Holder for progress rows; they carry no payload, so updateState does nothing and the inflated
 * progress layout is shown as it is.
 */
package com.elberex.core.view.pagination

import android.view.View

import com.elberex.screens.types.base.presenter.Presenter

class LoadingScreenViewHolder<DATA, PRESENTER : Presenter<*, *, *, *>>(itemView: View, presenter: PRESENTER) :
    LinearPaginationScreenViewHolder<DATA, PRESENTER>(itemView, presenter) {
    override fun updateState(actualData: DATA?) {

    }
}
