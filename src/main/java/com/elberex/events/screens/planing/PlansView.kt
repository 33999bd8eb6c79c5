/*
 * Shows the plans list by specialising the shared events Android view. It builds the list adapter
 * around the plans presenter, hides the scroller, skips item decoration and turns the filter
 * dialog's answers into presenter selections. The dialog reports one visiting choice and one
 * participation choice. Each choice becomes onSelect calls on indexes 0 to 3, and onFilterApplied
 * runs after both groups are handled.
 */
package com.elberex.events.screens.planing

import android.view.View
import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.events.R
import com.elberex.events.screens.events.EventsAndroidView
import com.elberex.events.screens.events.EventsFilterDialog
import com.elberex.events.screens.events.adapter.EventsNewAdapter

import javax.inject.Inject

class PlansView @Inject constructor(@IsTablet isTablet: Boolean) : EventsAndroidView<PlansPresenter>(isTablet) {

    override fun createAdapter(): EventsNewAdapter<PlansPresenter> {
        return EventsNewAdapter(presenter)
    }

    /**
     * The base binding must run first so the layout is inflated before the scroller is looked up
     * and hidden.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        val scroller = view.findViewById<View>(R.id.scroller)
        scroller.visibility = View.GONE
    }

    /**
     * Left empty on purpose, so plans items get no extra decoration from the base view.
     */
    override fun addDecorator() {}

    override fun getTitle(): String {
        return context.string(R.string.events_plans_subsection_title)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_events
    }

    /**
     * Indexes 0 and 1 belong to the visiting group (necessary, unnecessary) and 2 and 3 to
     * participation (online, offline). "Any" selects both indexes of its pair without clearing
     * first.
     */
    override fun showFilterDialog(selected: BooleanArray) {
        EventsFilterDialog(context, true)
            .show(selected) { type: Int, participation: Int ->
                if (type == R.id.visiting_any) {
                    presenter.onSelect(0, true)
                    presenter.onSelect(1, true)
                } else if (type == R.id.visiting_necessary) {
                    // The group is cleared before one index is selected. An id that matches none
                    // of the three branches leaves that group untouched.
                    clearFilterByTypeVisiting()
                    presenter.onSelect(0, true)
                } else if (type == R.id.visiting_unnecessary) {
                    clearFilterByTypeVisiting()
                    presenter.onSelect(1, true)
                }
                if (participation == R.id.participation_any) {
                    presenter.onSelect(2, true)
                    presenter.onSelect(3, true)
                } else if (participation == R.id.participation_online) {
                    clearFilterByParticipation()
                    presenter.onSelect(2, true)
                } else if (participation == R.id.participation_offline) {
                    clearFilterByParticipation()
                    presenter.onSelect(3, true)
                }
                // Runs once after both groups are set, so the presenter applies the complete
                // selection in one step.
                presenter.onFilterApplied()
            }
    }
}
