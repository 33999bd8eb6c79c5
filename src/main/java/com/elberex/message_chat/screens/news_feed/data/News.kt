/*
 * Pairs one page of news items with the PageBean paging data sent alongside it.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.PageBean

class News(val news:List<NewsItem>, val meta: PageBean)
