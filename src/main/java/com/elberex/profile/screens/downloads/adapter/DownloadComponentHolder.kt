/*
 * Binds one download entry row. The holder finds its child views once and sends two kinds of click
 * to the shared listener. refreshState repaints the row from the components in a ComponentData:
 * the type string picks between a small image and a wide image card, and the download status
 * string with a progress count sets the DownloadProgressView state. A click on the download
 * control sends the bare data, and a click elsewhere on the row adds the details action.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.profile.R

internal class DownloadComponentHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val image: ElberexImageComponentView = itemView.findViewById(com.elberex.core.R.id.image)
    private val imageWide: ElberexImageComponentView = itemView.findViewById(com.elberex.core.R.id.image_wide)
    private val imageWideBack: CardView = itemView.findViewById(R.id.image_wide_back)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val download: DownloadProgressView = itemView.findViewById(R.id.download)
    private val downloadContainer: View = itemView.findViewById(R.id.download_container)

    init {
        // Both lambdas read actualData only when the click happens, so they report whichever item
        // is bound at that moment.
        downloadContainer.setOnClickListener { clickListener.onComponentClick(actualData) }
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData, "action_go_to_details")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A missing title sets the text to null, which clears the previous item's title.
        title.text = actualData[TitleComponent::class.java]?.title

        // Only the first status material is shown. A missing or empty list leaves the status as it
        // was.
        actualData[StatusComponent::class.java]?.statusMaterials?.let {
            if (it.isNotEmpty()) {
                description.status = it.first()
            }
        }
        description.text = actualData[DescriptionComponent::class.java]?.description

        // With an image, type "info" shows the small image and hides the wide card. Any other or
        // missing type shows the wide card instead.
        actualData[ImageComponent::class.java]?.apply {
            if (actualData[TypeStringComponent::class.java]?.type == "info") {
                this@DownloadComponentHolder.image.visible()
                this@DownloadComponentHolder.image.setImage(this.image)
                imageWideBack.gone()
                imageWide.setImage(null)
            } else {
                imageWideBack.visible()
                this@DownloadComponentHolder.image.gone()
                imageWide.setImage(this.image)
            }
        } ?: run {
            // Without an image, the card still follows the type, the wide image gets the
            // background colour, and the small image is shown with the error drawable if there is
            // one.
            if (actualData[TypeStringComponent::class.java]?.type == "info") {
                imageWideBack.gone()
            } else {
                imageWideBack.visible()
            }
            imageWide.setImage(R.color.backgr)
            image.visible()
            actualData[ImageErrorComponent::class.java]?.apply {
                image.setImage(this.drawableRes)
            }
        }

        actualData[DownloadStatusStringComponent::class.java]?.apply {
            status?.apply {
                // Progress is the count passed through toInt(), or 0 when there is no
                // ProgressComponent.
                val progress = actualData[ProgressComponent::class.java]?.count?.toInt() ?: 0
                // "download" and "deleted" both map to DOWNLOADED, and any other string gives
                // NEED_DOWNLOAD. For example, "paused" with count 40 gives setState(PAUSED, 40).
                download.setState(
                    when (this) {
                        "download" -> DownloadProgressView.State.DOWNLOADED
                        "deleted" -> DownloadProgressView.State.DOWNLOADED
                        "need_update" -> DownloadProgressView.State.UPDATE
                        "in_queue" -> DownloadProgressView.State.IN_QUEUE
                        "error_network" -> DownloadProgressView.State.ERROR
                        "error_no_space" -> DownloadProgressView.State.ERROR_NO_SPACE
                        "paused" -> DownloadProgressView.State.PAUSED
                        "downloading" -> DownloadProgressView.State.DOWNLOADING
                        else -> DownloadProgressView.State.NEED_DOWNLOAD
                    },
                    progress
                )
            }
        }
    }
}
