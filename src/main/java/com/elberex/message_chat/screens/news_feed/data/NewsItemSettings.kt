/*
 * Per-post settings that Gson reads from the is_comments_enabled and
 * is_shared_to_underlying_managers JSON keys.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class NewsItemSettings(
        @SerializedName("is_comments_enabled") val commentsEnabled: Boolean,
        @SerializedName("is_shared_to_underlying_managers") val sharedToUnderlyingManagers: Boolean) {
}
