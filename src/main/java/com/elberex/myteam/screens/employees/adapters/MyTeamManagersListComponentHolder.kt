/*
 * Shows a vertical list of manager rows inside one row of the outer employees list.
 * EmployeesAdapter builds those rows, and each row sends its clicks straight to the presenter.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.inflate
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.screens.employees.EmployeesPresenter

class MyTeamManagersListComponentHolder(parent: ViewGroup, val presenter: EmployeesPresenter) :
    GroupComponentHolder<EmployeesAdapter>(
        parent.inflate(com.elberex.myteam.R.layout.item_component_group)
    ) {

    init {
        // Added once here rather than at bind time, so rebinding does not stack extra divider
        // decorations.
        list.addItemDecoration(StubLineDecorator(itemView.context))
    }

    /**
     * Does nothing, because the rows report their clicks to the presenter themselves.
     */
    override fun onComponentClick(item: ComponentData) {}

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun createAdapter(): EmployeesAdapter = EmployeesAdapter(presenter)

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(itemView.context)
}
