/*
 * Binds one list row: taps report the holder's current data to the listener, and each refresh
 * hands the new data to the row's material view.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.MaterialListItemComponentView

class DeadlineContentHolder(view: View, private val onComponentClickListener: OnComponentClickListener): ComponentHolder(view){

    /**
     * Looked up once per holder, so the inflated layout must contain this id.
     */
    private val materialView: MaterialListItemComponentView = itemView.findViewById(R.id.material_view)

    init {
        // The data is fetched when the click happens rather than captured at construction.
        itemView.setOnClickListener {
            onComponentClickListener.onComponentClick(getActualData())
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

}
