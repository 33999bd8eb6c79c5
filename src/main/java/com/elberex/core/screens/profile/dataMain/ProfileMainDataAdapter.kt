/*
 * Feeds the profile main screen's list of Widget items and picks a holder by widget id. The
 * personal data widget gets PersonalDataHolder with its own layout, and every other id gets
 * ProfileActionHolder with the action layout.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileMainDataAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {
    var items: List<Widget> = ArrayList()
        set(value) {
            // Assigning items swaps the whole list and calls notifyDataSetChanged, so every row
            // binds again. Changing the old list in place would not refresh the view.
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): Widget = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        // view type is the widget id; 11 is the personal data widget
        return if (type == ProfileWidgetTypes.TYPE_PERSONAL_DATA) {
            val view = inflateView(parent, R.layout.item_widget_personal_data_main)
            PersonalDataHolder(view, presenter)
        } else {
            val view = inflateView(parent, R.layout.item_profile_action)
            ProfileActionHolder(view, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The widget id becomes the type that onCreateViewHolder receives. Any id other than
        // TYPE_PERSONAL_DATA falls to ProfileActionHolder, so unknown ids still get a row.
        return items[position].id
    }
}
