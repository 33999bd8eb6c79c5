/*
 * Binds one material row in a list by reading components, keyed by their class, from the map in
 * ComponentData, and shows an image, title, description, favorite state, a "new" badge and a
 * download control. Click listeners are attached once in init and read the holder's actualData
 * when tapped, so they act on whatever item was bound last. refreshStateComponent first picks the
 * description source. It then maps a download status string to a DownloadProgressView state and a
 * StatusMaterial on the description. The "need_update" branch prefixes the description text, so it
 * depends on the description having been written earlier in the same call.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.OnFavoriteClick

/**
 * Холдер материала
 */
internal class MaterialComponentHolder(
    itemView: View,
    private val clickListener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick
) : ComponentExpandableHolder(itemView) {

    /**
     * Action keys passed as the second argument of onComponentClick, so the listener can tell a
     * tap on the row from a tap on the download control.
     */
    companion object {

        /** Действие по нажатию на кнопку загрузки */
        internal const val ACTION_DOWNLOAD_CLICK = "download_click"

        /** Действие по нажатию на холдер */
        internal const val ACTION_MATERIAL_CLICK = "material_click"
    }

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badgeIsNew: TextView = itemView.findViewById(R.id.is_new)
    private val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.favorite)
    private val downloadProgressView: DownloadProgressView =
        itemView.findViewById(R.id.download_progress)
    private val downloadView: View = itemView.findViewById(R.id.download_view)

    /**
     * Resolved once per holder from the application's assembly rather than taken through the
     * constructor.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication()
        .assembly.getInstance(HapticsService::class.java)

    init {
        description.stringProvider = CommonResourcesStringProvider()

        // Hard cast, unlike the favorite handler below, which silently ignores the tap when
        // actualData is not ComponentData.
        itemView.setOnClickListener {
            clickListener.onComponentClick(
                actualData as ComponentData,
                ACTION_MATERIAL_CLICK
            )
        }

        favoriteIcon.setOnClickListener {
            val data = actualData as? ComponentData

            // Haptics and the callback run only for bound data; absoluteAdapterPosition is the
            // row's position in the whole adapter at the moment of the tap.
            if (data != null) {
                hapticsService.trigger(itemView)
                favoriteListener.onFavoriteClick(data, absoluteAdapterPosition)
            }
        }

        // Starting look before any bind, with size 0. Binding changes it only for the status
        // strings matched below.
        downloadProgressView.setState(
            DownloadProgressView.State.NEED_DOWNLOAD,
            sizeBytes = 0
        )

        downloadView.setOnClickListener {
            clickListener.onComponentClick(
                actualData as ComponentData,
                ACTION_DOWNLOAD_CLICK
            )
        }
    }

    /**
     * Each section below looks up its component by class and uses a safe cast, so an absent or
     * mismatched entry is treated as missing, not as an error.
     */
    override fun refreshStateComponent(actualData: ComponentData) {
        image.setImage(
            (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
        )

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }

        // ProgressDescriptionComponent wins whenever present. For example, if it holds a null
        // description, the view is hidden even when a DescriptionComponent with text exists.
        if (actualData.data[ProgressDescriptionComponent::class.java] is ProgressDescriptionComponent) {
            description.visibility =
                (actualData.data[ProgressDescriptionComponent::class.java] as? ProgressDescriptionComponent)?.description?.let {
                    description.toSimpleMarkDown(it)
                    View.VISIBLE
                } ?: View.GONE
        } else {
                description.visibility =
                    (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
                        description.toSimpleMarkDown(it)
                        View.VISIBLE
                    } ?: View.GONE
                }

        // Replaced on every bind. It captures this call's actualData and uses the single-argument
        // onComponentClick, with no action key.
        description.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }

        // Only the presence of the component marks the item as favorite; its contents are not
        // read.
        favoriteIcon.isSelected = actualData.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent != null

        // The text is set on every bind; only the visibility depends on whether IsNewComponent is
        // present.
        badgeIsNew.text = string(R.string.common_is_new_status_flag_badge)
        badgeIsNew.visibility = when (actualData.data[IsNewComponent::class.java] as? IsNewComponent == null) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        val status =
            (actualData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
        val progress = (actualData.data[ProgressComponent::class.java] as? ProgressComponent)

        val downloadable = actualData.data[DownloadableComponent::class.java] as? DownloadableComponent

        // Without DownloadableComponent, the whole control is hidden and any status or progress is
        // ignored.
        if (downloadable != null) {
            downloadView.visible()

            // A null status or an unmatched string leaves both the progress view and
            // description.status as they were from this recycled holder's previous bind.
            status?.let {
                when (it) {
                    "none"            -> {
                        downloadProgressView.setState(
                            DownloadProgressView.State.NEED_DOWNLOAD,
                            sizeBytes = 0
                        )
                        description.status = StatusMaterial.NONE
                    }

                    "error_network"   -> {
                        downloadProgressView.setState(DownloadProgressView.State.ERROR)
                        description.status = StatusMaterial.FAILURE
                    }

                    "need_update"     -> {
                        // The text becomes "<readable size>, <current text>". The size falls back
                        // to 0 when there is no IsFileComponent, and the current text is what the
                        // description step above just wrote.
                        downloadProgressView.setState(DownloadProgressView.State.UPDATE, 0)
                        description.status = StatusMaterial.PASSED
                        description.text =
                            "${FileSizeUtils.readableFileSize((actualData.data[IsFileComponent::class.java] as? IsFileComponent)?.size ?: 0)}, ${description.text}"
                    }

                    "paused"          -> {
                        // Progress count is passed as Int and max as Long. Both become 0 when no
                        // ProgressComponent is present; "downloading" below does the same.
                        downloadProgressView.setState(
                            DownloadProgressView.State.PAUSED,
                            progress?.count?.toInt() ?: 0,
                            progress?.max?.toLong() ?: 0L
                        )
                        description.status = StatusMaterial.PASSED
                    }

                    "in_queue"        -> {
                        downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
                        description.status = StatusMaterial.NONE
                    }

                    "error_no_space"  -> {
                        downloadProgressView.setState(
                            DownloadProgressView.State.ERROR_NO_SPACE
                        )
                        description.status = StatusMaterial.FAILURE
                    }

                    "download"        -> {
                        // A finished download is shown as DOWNLOADED with a fixed value of 100 and
                        // 0 as the last argument.
                        downloadProgressView.setState(DownloadProgressView.State.DOWNLOADED, 100, 0)
                        description.status = StatusMaterial.NONE
                    }

                    "downloading"     -> {
                        downloadProgressView.setState(
                            DownloadProgressView.State.DOWNLOADING,
                            progress?.count?.toInt() ?: 0,
                            progress?.max?.toLong() ?: 0L
                        )
                        description.status = StatusMaterial.PASSED
                    }

                    else              -> {}
                }
            }
        } else {
            downloadView.gone()
        }
    }

    /**
     * Drops opening paragraph tags and turns closing ones into line breaks, e.g.
     * "<p>a</p><p>b</p>" becomes "a<br>b<br>".
     */
    private fun trimLines(text: String): String {
        return text.replace("<p>", "").replace("</p>", "<br>")
    }
}
