/*
 * Identifies the news item to edit and its list position.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class NewsEditScreenArguments @Inject constructor(
    val itemId: Int,
    val position: Int
) : ScreenArguments
