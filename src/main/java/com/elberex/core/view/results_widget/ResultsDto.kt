/*
 * Builds a WidgetList from varargs by copying them into a new mutable list.
 */
package com.elberex.core.view.results_widget

fun <T> widgetListOf(vararg items: T): WidgetList<T> =
    WidgetList(items.toMutableList())
