/*
 * A widget entry with identity, order, type tag and a mutable payload. The no-arg constructors
 * fill placeholder values and a WidgetDataWrapper.
 */
package com.elberex.core.view.results_widget

open class Widget(
    val id: Int,
    val name: String,
    val order: Int,
    val type: String,
    val moduleId: Int = -1,
    open var data: WidgetData
) {
    constructor() : this(-1, "", -1, "", -1, WidgetDataWrapper())

    constructor(favoritesCount: Int) : this(-1, "", -1, "", -1, WidgetDataWrapper(favoritesCount))
}
