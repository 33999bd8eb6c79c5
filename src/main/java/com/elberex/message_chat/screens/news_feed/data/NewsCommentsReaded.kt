/*
 * App event that carries only a list position, unlike NewsCommentsChanged, which also has an id.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

class NewsCommentsReaded(val position:Int): AppEvent()
