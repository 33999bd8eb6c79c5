/*
 * Arguments for the tablet reports and materials screen: the reports arguments plus optional
 * expanded items, a selected item and a saved Parcelable state. ReportMaterialsTabletScreen packs
 * the optional values into a ReportsScreenState for the left pane.
 */
package com.elberex.myteam.screens.tablet.reports_materials

import android.os.Parcelable
import com.elberex.core.data.ComponentData
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.ScreenArguments

class ReportMaterialsArguments(
        val reportsArguments: ReportsArguments,
        val expandedItems: List<ComponentData>? = null,
        val selectedItem: ComponentData? = null,
        val state: Parcelable?
) : ScreenArguments
