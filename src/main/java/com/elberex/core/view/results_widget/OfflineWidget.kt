package com.elberex.core.view.results_widget

/**
 * Widget-Заглушка, отображает информацию, если нет соединения с интернетом.
 */
class OfflineWidget(
    val reason: Int
) : Widget(
    id = 0,
    name = "offline",
    order = -1,
    type = "offline",
    data = object : WidgetData {}){

    // Values for reason, telling a lost connection apart from having no content to show.
    companion object {
        const val TYPE_OFFLINE = 0
        const val TYPE_EMPTY = 1
    }

}
