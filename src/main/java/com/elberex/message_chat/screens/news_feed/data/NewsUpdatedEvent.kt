/*
 * App event with the same id-and-position payload as NewsCommentsChanged, but as a distinct type.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

class NewsUpdatedEvent(val itemId: Int, val itemPosition: Int) : AppEvent()
