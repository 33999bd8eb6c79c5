/*
 * Binds a ComponentData item into the row's MaterialListItemComponentView and reports taps on the
 * whole row to the presenter.
 */
package com.elberex.learn.screens.mainscreen.adapter.main

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TrainingListItemHolder<P : Presenter<*, *, *, *>>(
        itemView: View,
        presenter: P
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
                where P : RowClickListener, P : ChipListener {

    init {
        // The cast only selects the RowClickListener call. The lambda reads actualData when the
        // row is tapped, not when the holder is built.
        itemView.setOnClickListener { (presenter as RowClickListener).onComponentClick(actualData) }
    }

    override fun refreshState(trainingData: ComponentData) {
        // The view is looked up by id on each refresh.
        itemView.findViewById<MaterialListItemComponentView>(R.id.material_view).setMaterial(actualData)
    }
}
