/*
 * Turns a lock duration in seconds into display components for a countdown panel.
 * getTimeComponents splits the seconds into days, hours, minutes and seconds and keeps at most
 * three of those units. It then builds one ComponentData for each kept unit, holding the unit's
 * type id, its number and a subtitle from the string provider.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthStringProivder
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.screens.types.base.interactor.Interactor

class LoginLockInteractor : Interactor() {

    private val stringProvider : AuthStringProivder = BaseApp.getApplication()
        .assembly.getInstance(AuthStringProivder::class.java)

    companion object{
        const val TypeDay = 1
        const val TypeHour = 2
        const val TypeMinute = 3
        const val TypeSecond = 4
        val TypeSteps = arrayOf(
            TypeDay,
            TypeHour,
            TypeMinute,
            TypeSecond
        )
    }

    fun getSubtitleForType(type : Int, value : Int): String = when(type){
        TypeDay -> stringProvider.getDaysSubtitleText(value)
        TypeHour -> stringProvider.getHoursSubtitleText(value)
        TypeMinute -> stringProvider.getMinutesSubtitleText(value)
        TypeSecond -> stringProvider.getSecondsSubtitleText(value)
        else -> ""
    }

    /**
     * The result keeps the order day, hour, minute, second, because toMap keeps the order in which
     * the pairs were inserted.
     */
    fun getTimeComponents(seconds: Int): List<ComponentData> {
        return getTimeSteps(seconds)
            .map { (type, value) ->
                if (value != null) createTimePanelComponent(type, value) else null
            }.mapNotNull { it }
    }

    private fun getTimeSteps(time: Int): Map<Int, Int?> {

        val timeSeconds = time % 60
        val minutes = (time / 60) % 60
        val hours = (time / 60 / 60) % 24
        val days = time / 60 / 60 / 24

        val timeComponents = arrayOf(
            TypeDay to days,
            TypeHour to hours,
            TypeMinute to minutes,
            TypeSecond to timeSeconds
        )

        // Leading zero units are skipped; with days present, seconds are left out
        return when {
            // For 3725 seconds the split is 0 days, 1 hour, 2 minutes and 5 seconds, so only the
            // day is dropped. For 90061 seconds it is 1 day, 1 hour, 1 minute and 1 second, which
            // gives day, hour and minute. For 59 seconds it gives minute 0 and second 59. A zero
            // hour is still kept when there are days.
            days == 0 && hours == 0 -> timeComponents.drop(2)
            days == 0 -> timeComponents.drop(1)
            else -> timeComponents.dropLast(1)
        }.toMap()
    }

    private fun createTimePanelComponent(type: Int, value: Int): ComponentData = ComponentData {
        +TypeIdComponent(type)
        +PointsComponent(value)
        +DescriptionComponent(getSubtitleForType(type, value))
    }

}
