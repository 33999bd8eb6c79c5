/*
 * A pager view for the tasks section that only sets its title from the tasks_section_title string.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.screens.PagerAndroidView
import com.elberex.tasks.R

class TasksMainView : PagerAndroidView<TasksMainPresenter>() {

    override fun getTitle(): String =
        context.getString(R.string.tasks_section_title)
}
