/*
 * Binds a date header row in the history list. The constructor resolves the time handler and the
 * date TextView once, and each refreshState call formats the row's timestamp into that TextView,
 * choosing between two formats by the timestamp's age and capitalizing the result.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R

class DateHolder(itemView: View) : ComponentHolder(itemView) {
    private val timeHandler: ElberexTimeHandler
    private val date: TextView


    init {
        timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        date = itemView.findViewById(R.id.date)
    }

    /**
     * Null data leaves the previous text in place.
     */
    override fun refreshState(actualData: ComponentData?) {
        actualData?.let {
            val date = actualData.data[TimestampComponent::class.java] as? TimestampComponent
            val currentDate = System.currentTimeMillis()
            // A missing timestamp counts as 0, so it fails this check and takes the relative-date
            // branch. For example, with now at 1,000,000 ms, a timeMs of 950,000 is above 913,601
            // and gets the date with year.
            if ((date?.timeMs ?: 0L) > currentDate - 86399) {
                this.date.text = timeHandler.getDateWithYear(itemView.context,
                        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                                ?: 0L).capitalize()
            } else {
                this.date.text = timeHandler.getRelativeDateWithDay(
                        itemView.context,
                        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                                ?: 0L).capitalize()
            }
        }
    }


}
