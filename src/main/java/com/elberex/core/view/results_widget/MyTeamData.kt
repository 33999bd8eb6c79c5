/*
 * Widget payload holding team members as an array of User entries.
 */
package com.elberex.core.view.results_widget

data class MyTeamData(val users: Array<User>) : WidgetData
