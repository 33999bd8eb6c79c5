/*
 * Announces an arriving message together with its module id.
 */
package com.elberex.message_chat.service

import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.CoreEvents

class NewMessageEvent(moduleId: Int, val bean: MessageBean): CoreEvents.IsNewChanged(moduleId)
