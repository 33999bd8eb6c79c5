/*
 * Adapts a WidgetList of ComponentData to month-focus rows. getItemViewType reads each item's
 * TypeStringComponent and maps its type string to one of the holder's constants, 0 to 5.
 * onCreateViewHolder then inflates the shared material layout for those codes and builds a plain
 * View for any other code. Assigning items redraws every row.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ListAdapter

class MonthFocusAdapter(presenter: BaseProfileMainPresenter<*,*,*,*,*>):
ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData,
        MonthFocusItemHolder>(presenter) {

    var items: WidgetList<ComponentData> = WidgetList()
        set(value) {
            field = value
            // Each assignment rebinds the whole list, with no diffing between the old and new
            // items.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): ComponentData {
        return items.get(position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): MonthFocusItemHolder {
        // Only codes 0 through 5 get the inflated layout and keep their code as the holder type.
        // Any other code gets holder type -1.
        return when(type) {
            in 0..5 -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            else -> MonthFocusItemHolder(
                -1,
                View(parent.context), presenter
            )
        }
    }

    override fun onBindViewHolder(holder: MonthFocusItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Passes a 1-based position and the total, so the first of 4 items becomes (1, 4).
        holder.initPosition(position + 1, items.size)
    }

    override fun getItemViewType(position: Int): Int {
        // A missing component, or one of another class, gives null here and falls through to the
        // else branch.
        val typeString = items.get(position).data.get(TypeStringComponent::class.java) as? TypeStringComponent
        return when(typeString?.type) {
            "interview" -> MonthFocusItemHolder.interview
            "discover" -> MonthFocusItemHolder.discover
            "test" -> MonthFocusItemHolder.test
            "training" -> MonthFocusItemHolder.training
            "info" -> MonthFocusItemHolder.info
            "learning_program" -> MonthFocusItemHolder.learningProgram
            else -> super.getItemViewType(position)
        }
    }
}
