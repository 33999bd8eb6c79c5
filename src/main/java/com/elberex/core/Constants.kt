/*
 * Collects shared constants used across the app: storage keys, broadcast action names, alpha
 * levels, limits, logo positions and message type tags.
 */
package com.elberex.core

object Constants {
    const val STORAGE_UPDATE_TEXT = "UPDATE_TEXT"
    const val STORAGE_UPDATE_IMAGE = "update_image"
    const val STORAGE_LOCALE_CHANGED = "locale_changed"
    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"
    const val SEARCH_QUERY_MIN_SYMBOLS = 2

    const val UPDATE_MENU = "com.elberex.menu.update"
    const val LOGIN = "com.elberex.login"
    const val LOGOUT = "com.elberex.logout"
    const val PLAYER_SPEED = "player_speed"

    /**
     * These are alpha values on the 0–255 scale: 10% of 255 is 25.5, which is written as 25; 20%
     * gives 51 and 40% gives 102.
     */
    const val ALPHA_10 = 25
    const val ALPHA_20 = 51
    const val AlPHA_40 = 102

    const val TEXT_INPUT_LIMIT = 1000

    const val COMPANY_ID_TEMPLATE = "<company_id>"

    const val LOGO_POS_TOP = "top"
    const val LOGO_POS_CENTER = "center"

    const val USER_CHANGE_HAPTICS = "user_change_haptics"
    const val IS_ENABLED_HAPTICS = "haptics"

    const val TypeSelf = "self"
    const val TypeOther = "other"
    const val TypeServiceMessage = "service"

    const val OAUTH_AUTHORIZATION = "oauth_authorization"
}
