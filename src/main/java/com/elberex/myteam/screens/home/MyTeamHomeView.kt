/*
 * Pager view whose default title is the module title; the presenter swaps it for the team-section
 * string resource when another team is shown.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.myteam.R

class MyTeamHomeView : PagerAndroidView<MyTeamHomePresenter>() {
    override fun getTitle(): String = getModuleTitle(this)

    fun setAnotherTeamTitle() {
        root.run {
            setTitle(context.getString(R.string.myteam_team_section_title_text))

        }
    }
}
