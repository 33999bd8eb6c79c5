/*
 * Shows one group's items as a vertical list inside a single outer row. EmployeesAdapter builds
 * the rows and sends their clicks to the presenter directly.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.inflate
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.screens.employees.EmployeesPresenter

class MyTeamUserListComponentHolder(parent: ViewGroup, val presenter: EmployeesPresenter) :
    GroupComponentHolder<EmployeesAdapter>(
        parent.inflate(com.elberex.myteam.R.layout.item_component_group)
    ) {

    init {
        // Added once at creation, so rebinding the group does not add duplicate dividers.
        list.addItemDecoration(StubLineDecorator(itemView.context))
    }

    /**
     * Left empty because each row handles its clicks through its own presenter callback.
     */
    override fun onComponentClick(item: ComponentData) {
    }

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun createAdapter(): EmployeesAdapter = EmployeesAdapter(presenter)

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(itemView.context)
}
