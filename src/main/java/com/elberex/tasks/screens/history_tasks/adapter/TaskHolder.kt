/*
 * Binds one task row in the history list. Construction looks up the views, sets the fixed comment
 * label and routes clicks on the whole row to the listener. refreshState fills the time,
 * description, status text, comment visibility and indicator from the component map, which is
 * keyed by component class. The IndicatorComponent status string drives both the label and the
 * indicator, but a status-changed marker overrides only the indicator.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.tasks.R

class TaskHolder(itemView: View, clickListener: OnComponentClickListener) : ComponentHolder(itemView) {

    private val timeHandler: ElberexTimeHandler
    private val status: TextView
    private val indicator: IndicatorComponentView
    private val taskName: TextView
    private val time: TextView
    private val comment: TextView

    init {
        timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        status = itemView.findViewById(R.id.title)
        indicator = itemView.findViewById(R.id.indicator)
        taskName = itemView.findViewById(R.id.text)
        time = itemView.findViewById(R.id.time)
        comment = itemView.findViewById(R.id.comment)
        comment.text = itemView.context.string(R.string.achievements_comment_text)
        // The lambda reads the holder's actualData when the click happens, not when the listener
        // is set.
        itemView.setOnClickListener { clickListener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData?) {
        actualData?.let {
            // A missing timestamp is formatted as 0 ms rather than skipped.
            time.text = timeHandler.getFormattedTime((actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                    ?: 0L)
            taskName.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

            // Only completed, failed and checking get a label; any other or missing status leaves
            // the title empty.
            status.text = when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
                "completed" -> {
                    itemView.context.string(R.string.common_done_status_text)
                }
                "failed" -> {
                    itemView.context.string(R.string.common_not_done_status_text)
                }
                "checking" -> {
                    itemView.context.string(R.string.common_under_check_text)
                }
                else -> {
                    ""
                }
            }
            // Only the presence of a HasCommentComponent matters here; its contents are never
            // read.
            if (actualData.data[HasCommentComponent::class.java] as? HasCommentComponent != null) {
                comment.visibility = View.VISIBLE
            } else {
                comment.visibility = View.GONE
            }
            // A HasStatusChangedComponent takes precedence and shows CHANGED whatever the status
            // string says.
            if (actualData.data[HasStatusChangedComponent::class.java] as? HasStatusChangedComponent != null) {
                indicator.setStatus(IndicatorComponentView.Status.CHANGED)
            } else {
                indicator.setStatus(when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
                    "completed" -> {
                        IndicatorComponentView.Status.COMPLETED
                    }
                    "failed" -> {
                        IndicatorComponentView.Status.FAILED
                    }
                    "checking" -> {
                        IndicatorComponentView.Status.CHECKING
                    }
                    else -> {
                        // An unknown or missing status falls back to COMPLETED on the indicator,
                        // while the status label above stays empty for the same input.
                        IndicatorComponentView.Status.COMPLETED
                    }
                })
            }
        }
    }
}
