package com.elberex.myteam.screens.employees_filter

object FilterConstants {
    const val CLICK_GROUP_CLEAR = "group_clear"

    // Type item
    const val TYPE_ITEM_ID = 1
    // Type group title
    const val TYPE_GROUP_TITLE_ID = 2
    // Type group
    const val TYPE_GROUP_ID = 3

    // Items type
    const val TYPE_FORM = "type_form"
    /**
     * Matched against arguments.groupType to pick the group-specific layout and reset container.
     */
    const val TYPE_GROUP = "type_group"

    // Constants for search query
    const val SEARCH_QUERY_MIN_SYMBOLS = 2
}
