/*
 * Wraps the parsed deeplink together with the tab that MessagesParser picked, defaulting to
 * MESSAGES.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesParsedUrlData(
    deeplink: Deeplink,
    val tab: Tab = Tab.MESSAGES
) : ParsedData(deeplink)
