/*
 * Models one news post from JSON, where Gson maps snake_case keys such as is_new and new_comments
 * onto camelCase properties.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

/**
 * updatedAt and editedAt are nullable, so they stay null when absent, and comments and newComments
 * are separate counts.
 */
class NewsItem(val id:Int,
               @SerializedName("created_at") val createdAt:Long,
               @SerializedName("updated_at") val updatedAt:Long?,
               @SerializedName("edited_at") val editedAt:Long?,
               val owner: Owner,
               @SerializedName("is_new") val isNew:Boolean,
               val body:NewsBody, val views:Int,val likes:Int,
               @SerializedName("is_liked") val isLiked:Boolean,
               val comments:Int,
               @SerializedName("new_comments") val newComments:Int)
