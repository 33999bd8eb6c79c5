/*
 * Carries the module id and the target tab for MessagesFormatter; the tab defaults to MESSAGES.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesFormatterArguments(
    moduleId: Int,
    val tab: Tab = Tab.MESSAGES
): RouterFormatterArguments(moduleId)
