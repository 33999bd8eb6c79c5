/*
 * Binds the team widget: the users from MyTeamData go to a MyTeamWidgetAdapter built with the
 * tablet flag, and a tap on the widget reports "team" with no user id.
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.my_team.adapter.MyTeamWidgetAdapter
import com.elberex.core.view.results_widget.MyTeamData

class MyTeamHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        val isTablet: Boolean
) : WidgetGroupHolder<MyTeamWidgetAdapter, MyTeamData>(view, presenter) {

    override fun setItems(items: MyTeamData) {
        // The adapter's data setter refreshes the list itself, so no notify call is needed here.
        adapter.data = items.users
    }

    override fun createAdapter(): MyTeamWidgetAdapter = MyTeamWidgetAdapter(presenter, isTablet)

    override fun onWidgetClick() {
        presenter.onWidgetClick("team", null, null)
    }
}
