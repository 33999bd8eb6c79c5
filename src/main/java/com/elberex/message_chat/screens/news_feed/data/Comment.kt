/*
 * Holds one comment read from JSON, with created_at mapped onto createdAt by Gson.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class Comment(
        val id: Int, val body: CommentBody, val owner: Owner,
        @SerializedName("created_at") val createdAt: Long
)
