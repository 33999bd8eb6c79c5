/*
 * Bundles the widget lists for the progress and data profile tabs with the profile data, where
 * only the progress list is mutable.
 */
package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.Widget

class TabsWidgets(
    val progressWidgets: MutableList<Widget>,
    val dataWidgets: List<Widget>,
    val profile: ProfileWidgetData,
)
