/*
 * Binds a group header row with a title and an action label; the group's type string sets the
 * label's colour and its click command. Type "download" pairs a FAILURE-styled label with
 * delete-all, and any other type pairs PASSED with cancel-all.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.NotMovable

class DownloadGroupComponentHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view), NotMovable {

    private val title: TextView = view.findViewById(R.id.title)
    private val action: StatusTextView = view.findViewById(R.id.action)

    init {
        action.setOnClickListener {
            // The command is read from actualData at click time, so a rebound header sends its
            // current group's command. A missing type gives "action_cancel_all".
            clickListener.onComponentClick(
                actualData,
                if (this.actualData[TypeStringComponent::class.java]?.type == "download")
                    "action_delete_all"
                else
                    "action_cancel_all"
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Title and label text change only when a value is present. Without a type component the
        // status stays as it was.
        actualData[TitleComponent::class.java]?.title?.apply {
            this@DownloadGroupComponentHolder.title.text = this
        }

        actualData[DescriptionComponent::class.java]?.description?.apply {
            this@DownloadGroupComponentHolder.action.text = this
        }

        actualData[TypeStringComponent::class.java]?.apply {
            if (this.type == "download") {
                action.status = StatusMaterial.FAILURE
            } else {
                action.status = StatusMaterial.PASSED
            }
        }
    }
}
