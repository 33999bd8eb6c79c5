/*
 * Maps each dropdown item to a row layout by the typeId in its TypeIdComponent. Checkbox and radio
 * rows share ItemViewHolder over different layouts, and all other values get a
 * DefaultItemViewHolder. Every holder receives the same click listener given to the constructor.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class DropdownSelectAdapter(
    protected val listener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any value other than TYPE_CHECKBOX or TYPE_RADIO, including TYPE_DEFAULT, falls to the
        // else branch.
        return when (type) {
            DropdownSelectPresenter.TYPE_CHECKBOX ->
                ItemViewHolder(inflateView(parent, R.layout.item_dropdown_checkbox), listener)
            DropdownSelectPresenter.TYPE_RADIO -> ItemViewHolder(inflateView(parent, R.layout.item_dropdown_radio), listener)
            else -> DefaultItemViewHolder(
                inflateView(parent, R.layout.item_form_value_clickable),
                listener
            )
        }
    }

    /**
     * Items without a TypeIdComponent fall back to TYPE_DEFAULT. For example, typeId 2 picks the
     * radio layout, while a missing component gives 0 and the clickable value row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        return typeId ?: DropdownSelectPresenter.TYPE_DEFAULT
    }

    /**
     * start is read before addAll. With 10 existing items and 5 new ones, positions 10 to 14 are
     * announced as inserted and the earlier rows are left untouched.
     */
    override fun addItems(items: List<ComponentData>) {
        val start = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }
}
