/*
 * Pairs one page of comments with the PageBean paging data sent alongside it.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.PageBean

class CommentsBean(val comments:List<Comment>, val meta:PageBean)
