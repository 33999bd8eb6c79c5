/*
 * Declares the news feed's event bus on AndroidAppEventBus with the app Context, and @Singleton
 * gives every injection the same shared instance.
 */
package com.elberex.message_chat.screens.news_feed.data

import android.content.Context
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NewsEventBus @Inject constructor(@AppContext context: Context) : AndroidAppEventBus(context)
