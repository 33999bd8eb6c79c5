/*
 * Widget payload holding category and badge ComponentData in separate lists.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

class RewardDataComponent(
    val categoriesData: List<ComponentData>,
    val badgesData: List<ComponentData>
) : WidgetData
