/*
 * Keeps one news post's display state: body, expand, newness and like flags, plus has-flags
 * derived from the body. updateFields runs at construction and has to be called again after body
 * is replaced, or the flags keep describing the old body.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.Owner

class NewsDisplayItem(
        val id: Int,
        val owner: Owner,
        var body: NewsBody,
        var isExpanded: Boolean,
        var isNew: Boolean,
        val createdAt: Long,
        val updatedAt: Long?,
        val editedAt: Long?,
        val views: Int,
        var likes: Int,
        var liked: Boolean,
        val comments: Int,
        var newComments: Int,
        var isSurveyResultsShowed: Boolean = false
) {

    var hasImage = false
    var hasText = false
    var hasDocument = false
    var hasSurvey = false
    var progress = 0

    var isSurveyAnswered: Boolean = false

    init {
        updateFields()
    }

    fun updateFields() {
        hasImage = !body.images.isNullOrEmpty()
        hasDocument = !body.files.isNullOrEmpty()
        hasText = !body.text.isNullOrEmpty()
        hasSurvey = body.survey != null
        // Without a survey, isSurveyAnswered is left as it was, so it can stay true from an
        // earlier body.
        if (hasSurvey) {
            isSurveyAnswered = body.survey?.answers?.any { it.isChoosen } ?: false
        }
    }

    fun toggleLike() {
        if (liked) likes-- else likes++
        liked = !liked
    }
}
