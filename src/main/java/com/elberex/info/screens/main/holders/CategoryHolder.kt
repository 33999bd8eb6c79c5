/*
 * Binds one ComponentData to a category row. Each piece is read from the data map, keyed by
 * component class, with a safe cast, so a missing or mismatched entry counts as absent. The
 * constructor wires two clicks: a tap on the row sends the "argument_item_click" argument, and a
 * tap on the download view sends none. refreshState fills the text, image and new-items badge. It
 * then chooses between the arrow and the download control, and sets the progress view and the
 * description status from the download status string.
 */
package com.elberex.info.screens.main.holders

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.info.R

class CategoryHolder(itemView: View, clickListener: OnComponentClickListener) :
    ComponentHolder(itemView) {

    /**
     * Child views are looked up once here and reused each time refreshState binds new data to this
     * row.
     */
    private val image: ElberexImageComponentView =
        itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badge: TextView = itemView.findViewById(R.id.is_new)
    private val downloadProgressView: DownloadProgressView =
        itemView.findViewById(R.id.download_progress)
    private val downloadView: View = itemView.findViewById(R.id.download_view)
    private val arrow: View = itemView.findViewById(R.id.arrow)


    init {
        description.stringProvider = CommonResourcesStringProvider()
        // actualData is read when the click happens, so the listener gets whatever data was bound
        // last.
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData, "argument_item_click")
        }
        // The progress view starts in the download-needed state, so it shows a valid state before
        // the first refresh.
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, 0, 0)
        downloadView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // Null data returns early and leaves the row showing its previous values.
        actualData ?: return
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        description.text =
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // Reset on every bind because only some download statuses below override it. Without the
        // reset, a recycled row would keep PASSED or FAILURE from an earlier item.
        description.status = StatusMaterial.ASSIGNED

        val image = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
        // Without an ImageComponent the error drawable is used; if neither is present, the view
        // keeps the image it showed before.
        if (image != null) {
            this.image.setImage(image)
        } else {
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                this.image.setImage(it.drawableRes)
            }
        }

        val count = (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0

        // The over-99 string wins even when an IsNewComponent is present. A count of 150 gives
        // that string; 5 with the flag gives the flag badge; 5 without it gives "5"; 0 without it
        // clears the text.
        if (count > 99) {
            badge.text = string(R.string.common_is_new_99)
        } else {
            val isNew = actualData.data[IsNewComponent::class.java] as? IsNewComponent
            if (isNew != null) {
                badge.text = string(R.string.common_is_new_status_flag_badge)
            } else if (count > 0) {
                badge.text = count.toString()
            } else {
                badge.text = null
            }
        }

        // A null text set on a TextView reads back as empty, so a missing component hides its
        // view.
        badge.visibility = if (badge.text.isEmpty()) View.GONE else View.VISIBLE
        title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
        description.visibility = if (description.text.isEmpty()) View.GONE else View.VISIBLE
        val status =
            (actualData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
        // A missing progress counts as 0, and toInt truncates it, so 42.9 is passed on as 42.
        val progress = (actualData.data[ProgressComponent::class.java] as? ProgressComponent)?.count ?: 0F
        val file = actualData.data[ApiFileComponent::class.java] as? ApiFileComponent
        // The download control replaces the arrow only when the item has both a file and a
        // DownloadableComponent.
        if (file != null) {
            if (actualData.data[DownloadableComponent::class.java] as? DownloadableComponent != null) {
                downloadView.visible()
                arrow.gone()
                // A null or unknown status leaves the progress view in its previous state, from
                // the last bind or from the constructor.
                status?.let {
                    when (it) {
                        "none" -> downloadProgressView.setState(
                            DownloadProgressView.State.NEED_DOWNLOAD, 0, 0
                        )
                        "in_queue" -> downloadProgressView.setState(
                            DownloadProgressView.State.IN_QUEUE
                        )
                        "downloading" -> {
                            downloadProgressView.setState(
                                DownloadProgressView.State.DOWNLOADING, progress.toInt(), 0
                            )
                            // In-progress states, "downloading", "need_update" and "paused", mark
                            // the description PASSED.
                            description.status = StatusMaterial.PASSED
                        }
                        "download" ->
                            downloadProgressView.setState(
                                DownloadProgressView.State.DOWNLOADED, 100, 0
                            )
                        "need_update" -> {
                            downloadProgressView.setState(
                                DownloadProgressView.State.UPDATE
                            )
                            description.status = StatusMaterial.PASSED
                        }
                        "paused" -> {
                            downloadProgressView.setState(
                                DownloadProgressView.State.PAUSED, progress.toInt(), 0
                            )
                            description.status = StatusMaterial.PASSED
                        }
                        "error_network" -> {
                            // Both error states mark the description FAILURE, while the finished
                            // "download" state keeps it ASSIGNED.
                            downloadProgressView.setState(DownloadProgressView.State.ERROR)
                            description.status = StatusMaterial.FAILURE
                        }
                        "error_no_space" -> {
                            downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                            description.status = StatusMaterial.FAILURE
                        }

                    }
                }
            } else {
                downloadView.gone()
                arrow.visible()
            }
        } else {
            // Without a file, the row is a plain navigation entry.
            arrow.visible()
            downloadView.gone()
        }
    }
}
