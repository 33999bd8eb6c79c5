/*
 * Shows a list of profile widgets, picking a holder by each widget's numeric id and keeping an
 * expanded flag per position for the generic profile rows. Assigning items rebuilds that flag
 * array to all false and refreshes the whole list. Each generic holder writes back through a
 * callback when it is toggled, and binding reads the flag again, so a recycled holder shows the
 * state of its new position.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.util.ArrayList

class ProfileMyTeamDataAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>,
                               private val profileKeys: ProfileKeys,
                               private val minCount: Int,
                               ) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

        /**
         * The initializer writes the backing field without running the setter, so expanded is
         * created only on the first assignment. Until then the list is empty and getItemCount
         * returns 0, so binding never reads the array.
         */
        var items: List<Widget> = ArrayList()
        set(value) {
            field = value
            // A new list discards all earlier expansion state, even for widgets that are kept.
            expanded = Array(value.size) { false }
            notifyDataSetChanged()
        }

    // View types are the widget ids returned by getItemViewType: 11 personal data, 14 last activity
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        return when (type) {
            ProfileWidgetTypes.TYPE_PERSONAL_DATA -> {
                val view = inflateView(parent, R.layout.item_widget_button)
                PersonalDataHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE -> {
                val view = inflateView(parent, R.layout.item_widget_last_activity)
                LastActivityHolder(view, presenter)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_profile_data)
                // The callback stores the toggled flag by position; for example, expanding row 3
                // sets expanded[3] to true.
                ProfileItemHolder(view, presenter, profileKeys, minCount) { i, v ->
                    expanded[i] = v
                }
            }
        }
    }

        /**
         * Only generic profile rows carry the flag. It is applied before the base bind runs, so
         * that bind already sees the right state.
         */
        override fun onBindViewHolder(holder: ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>, position: Int) {
            (holder as? ProfileItemHolder)?.isExpanded = expanded[position]
            super.onBindViewHolder(holder, position)
        }

        private lateinit var expanded: Array<Boolean>

    override fun getItem(position: Int): Widget = items[position]

    override fun getItemViewType(position: Int): Int = items[position].id

    override fun getItemCount(): Int = items.size

}
