package com.elberex.core.view.results_widget

class WidgetDataWrapper(
    val favoritesCount: Int
): WidgetData {
    /**
     * A count of -1 marks it as unset.
     */
    constructor() : this(-1)
}
