/*
 * Turns a deadline into countdown text in days, hours or minutes, using the shared time handler
 * and string provider.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class RemainingTimeProviderImpl: RemainingTimeProvider {

  private val timeHandler = BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java)
  private val stringProvider = BaseApp.application.assembly.getInstance(StringProvider::class.java)

  override fun getTime(deadline: Long): String {
    // The deadline is in seconds and the current time in milliseconds. A deadline two hours ahead
    // gives 7,200,000 ms and takes the hours branch, and exactly one day also counts as hours.
    // Past deadlines give negative values and fall through to minutes.
    val durationMillis = (deadline * 1000) - System.currentTimeMillis()

    // 86400000 ms in a day, 3600000 ms in an hour
    return when {
      durationMillis > 86400000L -> {
        val days = timeHandler.countDays(durationMillis)
        stringProvider.getCountDays(days)
      }
      durationMillis in 3600000L..86400000L -> {
        val hours = timeHandler.countHours(durationMillis)
        stringProvider.getCountHours(hours)
      }
      else -> {
        val minutes = timeHandler.countMinutes(durationMillis)
        stringProvider.getCountMinutes(minutes)
      }
    }
  }
}
