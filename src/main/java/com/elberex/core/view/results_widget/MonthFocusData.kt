/*
 * Gives a WidgetList of MonthFocus items its own named type.
 */
package com.elberex.core.view.results_widget

class MonthFocusData : WidgetList<MonthFocus>()
