/*
 * A holder that draws a material through a MaterialComponentView and reports clicks to a
 * MaterialClickListener. Both paths read the bound value through the data getter.
 */
package com.elberex.core.screens.material_list

import android.view.View
import androidx.annotation.StringRes
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MaterialHolderDs(itemView: View,
                       clickListener: MaterialClickListener,
                       presenter: Presenter<*, *, *, *>)
    : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, presenter) {

    init {
        // data is read at click time, so the listener receives the currently bound item.
        itemView.setOnClickListener { clickListener.onClick(data) }
    }

    val data: ComponentData
        get() = actualData as ComponentData

    override fun refreshState(actualData: Any) {
        // The view is looked up again on every refresh. The parameter is ignored in favour of
        // data.
        val view = itemView.findViewById<MaterialComponentView>(R.id.material_view)
        view.setMaterial(data)
    }

    fun getString(@StringRes resId: Int): String{
        return itemView.context.getString(resId)
    }

}
