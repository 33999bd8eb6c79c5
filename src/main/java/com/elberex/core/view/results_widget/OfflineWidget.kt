package com.elberex.core.view.results_widget

/**
 * Widget-Заглушка, отображает информацию, если нет соединения с интернетом.
 */
class OfflineWidget(
    val reason: Int
) : Widget(
    id = 0,
    type = "offline",
    sectionId = -1,
    sectionAlias = "offline",
    sectionOrder = -1,
    data = object : WidgetData {}){

    // Values for reason, telling a lost connection apart from having no content to show.
    companion object {
        const val TYPE_OFFLINE = 0
        const val TYPE_EMPTY = 1
    }

}
