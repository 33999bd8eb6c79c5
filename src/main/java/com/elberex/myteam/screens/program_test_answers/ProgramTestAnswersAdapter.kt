/*
 * Flattens one level of groups and picks a holder type for each row. setItems replaces every input
 * item that holds a ListComponent with that item followed by its children. Input items without a
 * ListComponent are dropped. getItemViewType then marks rows with a ListComponent as groups and
 * all other rows as items.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Адаптер для отображения списка ответов пользователя по тестам в учебной программе.
 *
 */
class ProgramTestAnswersAdapter : ComponentAdapter() {
    init {
        // Stable ids are declared, so the ids that ComponentAdapter returns must stay the same for
        // an item across updates.
        setHasStableIds(true)
    }
    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

    /**
     * Any view type other than the two constants gets no holder, and null is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        return when (type) {
            TypeGroup -> MaterialGroupComponentHolder(
                inflateView(parent, com.elberex.core.R.layout.item_statused_expandable_group)
            )
            TypeItem -> MaterialItemComponentHolder(
                inflateView(parent, R.layout.answer_layout)
            )
            else -> null
        }
    }

    /**
     * A child that itself holds a ListComponent is typed as a group, but its own children are
     * never expanded, because setItems flattens only one level.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ComponentData = items[position]
        val list: ListComponent? = item.data[ListComponent::class.java] as? ListComponent
        return if (list != null) TypeGroup else TypeItem
    }

    @Suppress("unchecked_cast")
    override fun setItems(items: List<ComponentData>) {
        // Example: the input [G with children a and b, X with no ListComponent] becomes [G, a, b].
        // X is dropped because emptyList is added for it.
        val newItems: MutableList<ComponentData> = ArrayList()
        for (curItem in items) {
            val list: ListComponent? = curItem.data[ListComponent::class.java] as? ListComponent
            val listItems: List<ComponentData> = list?.run {
                listOf(curItem) + this.items
            } ?: emptyList()
            newItems.addAll(listItems)
        }
        super.setItems(newItems)
    }
}
