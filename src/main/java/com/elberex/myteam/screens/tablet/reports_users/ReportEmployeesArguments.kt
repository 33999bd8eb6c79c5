/*
 * Arguments for the reports-employees tablet screen: the reports arguments for the left pane, plus
 * expanded items, selected item and saved list state that the screen restores on construct.
 */
package com.elberex.myteam.screens.tablet.reports_users

import android.os.Parcelable

import com.elberex.core.data.ComponentData
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.ScreenArguments

class ReportEmployeesArguments(
    val reportsArguments: ReportsArguments,
    val expandedItems: List<ComponentData>? = null,
    val selectedItem: ComponentData? = null,
    val state: Parcelable?
) : ScreenArguments
