/*
 * Binds one content item as a list row on phones. A tap anywhere on the row sends the item to the
 * presenter, and there is no separate favourite button.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentItemHolder<P>(
    itemView: View,
    presenter: P,
    val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
        where P : Presenter<*, *, *, *>,
              P : RowClickListener,
              P : ChipListener {

    init {
        itemView.setOnClickListener {
            presenter.onComponentClick(getActualData())
        }
    }

    /**
     * Draws from getActualData() and ignores the contentData argument.
     */
    override fun refreshState(contentData: ComponentData) {
        (itemView.findViewById<MaterialListItemComponentView>(R.id.material_view)).setMaterial(getActualData())
    }
}
