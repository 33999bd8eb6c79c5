/*
 * Supplies display strings for discover screens: formatted durations from the time handler and the
 * localized "all" category label.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class DiscoverStringProvider {

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val timeHandler: ElberexTimeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    fun getDurationString(seconds: Int): String {
        // Seconds become milliseconds in Long arithmetic, so 90 becomes 90000L, and a large Int
        // cannot overflow during the multiplication.
        return timeHandler.getDuration(1000L * seconds)
    }

    fun getCategoryAllString(): String {
        return context.getString(R.string.common_all_text)
    }

}
