/*
 * Base for expandable holders that passes only ComponentData on to subclasses. refreshState
 * ignores any other data type, including null, and forwards components to refreshStateComponent.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentExpandableHolder(itemView: View) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {
    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            refreshStateComponent(actualData)
        }
    }

    abstract fun refreshStateComponent(actualData: ComponentData)
}
