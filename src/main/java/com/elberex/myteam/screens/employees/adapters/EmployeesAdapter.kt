/*
 * Shows a flat list of employee rows, each a material list item whose clicks go straight to the
 * employees presenter. Row ids come from each item's IdComponent, so RecyclerView can keep stable
 * identities across updates.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.MaterialListItemComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesAdapter(
    private val presenter: EmployeesPresenter,
) : ComponentAdapter() {

    init {
        // RecyclerView accepts this only before observers are registered, so it has to stay in
        // init.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View = inflateView(parent, R.layout.item_material_list_component)
        // The presenter argument is ignored; the cast requires EmployeesPresenter to implement
        // OnComponentClickListener, or holder creation throws.
        return MaterialListItemComponentHolder(
            view,
            this.presenter as OnComponentClickListener
        )
    }

    override fun getItemId(position: Int): Long {
        // An item without an IdComponent gets id 0.
        return (getItem(position).data.get(IdComponent::class.java) as? IdComponent)?.id?.toLong() ?: 0L
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
