/*
 * Binds one task row: a status label that shows only for new tasks, a title, and a description
 * rendered as simple markdown. The click listener is set once in init. On each click it reports
 * the actualData the holder has at that moment, so a recycled holder reports its current item and
 * not the one it was built for.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR

internal class TaskHolder(
    itemView: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(itemView) {

    private val status: StatusTextView = itemView.findViewById(DslR.id.status)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.text)

    init {
        // The provider is set before the status text is assigned below.
        status.stringProvider = CommonResourcesStringProvider()

        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }

        // The label text is fixed, and refreshState only switches its visibility.
        status.text =
            itemView.context.string(R.string.common_new_neuter_gen_status_text)
    }

    override fun refreshState(actualData: ComponentData?) {
        // With null data nothing is rebound, and the views keep the previous item's content.
        actualData?.let { data ->
            status.isVisible =
                data.data[IsNewComponent::class.java] as? IsNewComponent != null
            title.text = (data.data[TitleComponent::class.java] as? TitleComponent)?.title

            // Markdown is applied after layout so the view already has its size
            description.post {
                // A missing description renders as an empty string. This clears any text left from
                // an earlier binding of this holder.
                description.toSimpleMarkDown((data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    ?: "")
            }
        }
    }
}
