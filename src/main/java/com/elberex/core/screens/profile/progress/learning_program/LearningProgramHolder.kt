/*
 * Shows the learning program group: setItems hands the WidgetListComponentData, which is
 * assignable to a List<ComponentData>, straight to a LearningProgramAdapter.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import android.widget.TextView

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

class LearningProgramHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<LearningProgramAdapter, WidgetListComponentData>(view, presenter) {

    /**
     * Left empty, so a tap on the group itself does nothing; only the item rows react.
     */
    override fun onWidgetClick() {
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.data = items
    }

    override fun createAdapter(): LearningProgramAdapter {
        return LearningProgramAdapter(presenter)
    }

    init {
        // Clears the left, top, right and bottom drawables the title may carry from the layout.
        itemView.findViewById<TextView>(com.elberex.core.R.id.title)
            .setCompoundDrawables(null, null, null, null)
    }
}
