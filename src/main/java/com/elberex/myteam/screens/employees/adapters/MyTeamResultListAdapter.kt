/*
 * Supplies the cards of the results strip. Every position uses one holder type, built with the
 * listener given here instead of the presenter argument, so card taps reach that listener.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamResultListAdapter(private val listener: OnComponentClickListener) :
    ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return MyTeamResultItemHolder(parent, listener)
    }
}
