/*
 * Turns a millisecond timestamp into display text through the application's time handler.
 */
package com.elberex.message_chat.service

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import javax.inject.Singleton

@Singleton
class MessageDateFormatter {

    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    fun format(dateMs: Long): String {
        // The handler takes seconds, so integer division drops the sub-second part; for example,
        // 1500 ms becomes 1.
        return timeHandler.getDateWithInTime(context, dateMs / 1000)
    }
}
