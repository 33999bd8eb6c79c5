/*
 * A WidgetList of ComponentData built by copying the given items.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

class WidgetListComponentData(items: List<ComponentData>): WidgetList<ComponentData>(items)
