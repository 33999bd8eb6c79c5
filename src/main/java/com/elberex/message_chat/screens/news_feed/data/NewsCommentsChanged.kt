/*
 * App event that carries a news item's id together with its list position.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

class NewsCommentsChanged(val itemId: Int, val itemPosition: Int) : AppEvent()
