/*
 * Wraps a comment's message text as the nested body object inside Comment.
 */
package com.elberex.message_chat.screens.news_feed.data

class CommentBody(val message: String)
