/*
 * Announces a news-feed change for the given module id.
 */
package com.elberex.message_chat.service

import com.elberex.core.events.CoreEvents

class NewNewsFeedEvent(moduleId: Int) : CoreEvents.IsNewChanged(moduleId)
