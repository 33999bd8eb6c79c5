/*
 * Builds the outer employees list, where each item is a group component shown as one of four row
 * kinds: a manager header, a strip of result cards, a managers list or an employees list.
 * getItemViewType maps the group's IdComponent id to a kind, and onCreateViewHolder builds the
 * matching holder. Every holder gets the same presenter, and only the results strip also gets the
 * scroll listener.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamGroupListComponentAdapter(
    private val presenter: EmployeesPresenter,
val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ComponentAdapter() {

    companion object {

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
         * need to be distinct.
         */
        const val managerWidget = 0

        const val reportsWidget = 1

        const val managersGroup = 2

        const val employeesGroup = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, p: Presenter<*, *, *, *>?)
            : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            managerWidget -> {
                val view = inflateView(parent, R.layout.item_manager_header)
                val holder = MyTeamManagerComponentHolder(view, presenter)
                // The manager holder is typed on EmployeesPresenter, so it is cast to the
                // adapter's generic holder type.
                holder as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
            reportsWidget -> {
                // Only this holder receives scrollListener, so scrolling inside the results strip
                // is reported outward.
                MyTeamResultListComponentHolder(parent, presenter, scrollListener)
            }
            managersGroup -> {
                MyTeamManagersListComponentHolder(parent, presenter)
            }
            employeesGroup -> {
                MyTeamUserListComponentHolder(parent, presenter)
            }

            else -> {
                MyTeamUserListComponentHolder(parent, presenter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // the view type is chosen by the id of the group component
        return when ((getItem(position).data.get(IdComponent::class.java) as? IdComponent)?.id) {
            // Any other id, including a missing IdComponent, falls through to the employees list.
            Reports.TypeManagerWidgetId -> managerWidget
            Reports.TypeReportsGroup -> reportsWidget
            Reports.TypeManagersGroup -> managersGroup
            else -> employeesGroup
        }
    }
}
