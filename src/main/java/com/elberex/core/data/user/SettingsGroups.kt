/*
 * Holds one optional GroupBean per category, such as region, city or role, and implements
 * WidgetData so it can be passed as widget data.
 */
package com.elberex.core.data.user

import com.elberex.core.data.api.GroupBean
import com.elberex.core.view.results_widget.WidgetData

class SettingsGroups(val region: GroupBean?,
                     val city: GroupBean?,
                     val position: GroupBean?,
                     val team: GroupBean?,
                     val department: GroupBean?,
                     val assignment: GroupBean?,
                     val role: GroupBean?) : WidgetData
