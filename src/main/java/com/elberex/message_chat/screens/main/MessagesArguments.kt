package com.elberex.message_chat.screens.main

import com.elberex.screens.ScreenArguments

/**
 * Names the tab the main screen opens on: 1 for messages, 2 for the news feed and 3 for contacts
 * (see the TAB_ constants of MessagesMainScreen).
 */
class MessagesArguments(
    val tab: Int
) : ScreenArguments
