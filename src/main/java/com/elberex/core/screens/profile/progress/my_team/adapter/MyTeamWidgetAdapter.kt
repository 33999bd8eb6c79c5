/*
 * Holds an array of users and turns each into a MyTeamItemHolder row inflated from
 * item_myteam_user, and replacing the array redraws the whole list.
 */
package com.elberex.core.screens.profile.progress.my_team.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.my_team.MyTeamItemHolder
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamWidgetAdapter(presenter: BaseProfileMainPresenter<*,*,*,*,*>, val isTablet: Boolean)
    : ListAdapter<BaseProfileMainPresenter<*,*,*,*,*>, User, ScreenViewHolder<User, BaseProfileMainPresenter<*,*,*,*,*>>>(presenter) {
    /**
     * Starts empty, so getItemCount is 0 until a holder assigns data, and the setter notifies on
     * every assignment, even of the same array.
     */
    var data = emptyArray<User>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int =  data.size

    override fun getItem(position: Int): User = data[position]

    /**
     * The view type is ignored and the tablet flag is not used here, so every row uses the same
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*,*,*,*,*>): ScreenViewHolder<User, BaseProfileMainPresenter<*,*,*,*,*>> {
        return MyTeamItemHolder(inflateView(parent, R.layout.item_myteam_user), presenter)
    }
}
