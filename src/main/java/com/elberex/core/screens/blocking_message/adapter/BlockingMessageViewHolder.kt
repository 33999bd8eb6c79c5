/*
 * Binds one blocking message to its row. The row shows an optional image, a category badge, an "N
 * of M" counter, the body text and an OK button. The holder's adapter position is compared with
 * the new-message count both to fill the counter and to decide what the button does after
 * unblocking: go on to the next message or close the screen. Clicks are reported through the two
 * listeners the adapter passes in. The bottom sheet is set up once, at construction, rather than
 * on each bind.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.toHtml
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockingMessageViewHolder(
    itemView: View,
    private val clickListener: OnComponentClickListener,
    private val deeplinkClickListener: OnDeeplinkClickListener
) : ComponentHolder(itemView) {

    private val deepLinkHandler: DeepLinkHandler

    private val status: StatusTextView
    private val countMessage: StatusTextView
    private val image: ElberexImageComponentView
    private val imageRatio: ViewGroup
    private val textMessage: TextView
    private val okButton: ElberexButtonView
    private val bottomSHeet: ViewGroup

    init {
        // Looked up once per holder from the application's assembly, not on every bind.
        deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

        status = itemView.findViewById(com.elberex.core.R.id.status)
        countMessage = itemView.findViewById(com.elberex.core.R.id.count_message)
        image = itemView.findViewById(com.elberex.core.R.id.image)
        imageRatio = itemView.findViewById(com.elberex.core.R.id.image_ratio)
        textMessage = itemView.findViewById(com.elberex.core.R.id.text_message)
        okButton = itemView.findViewById(com.elberex.core.R.id.ok)
        bottomSHeet = itemView.findViewById(com.elberex.core.R.id.bottom_sheet)

        status.stringProvider = CommonResourcesStringProvider()
        countMessage.stringProvider = CommonResourcesStringProvider()

        // Starts expanded, and skipCollapsed lets the sheet go straight from expanded to hidden
        // without stopping collapsed.
        val behavior = LockBottomSheetBehavior.from(bottomSHeet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = true
        behavior.skipCollapsed = true
    }

    override fun refreshState(actualData: ComponentData) {
        // 1-based position of this message among all blocking messages
        val position = absoluteAdapterPosition + 1

        // A missing IsNewCountComponent gives 0. The counter is then hidden, and every button
        // press takes the close branch, because a position of 1 or more is never below 0.
        val count =
            ((actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0)

        // An image with no size counts as absent, so its ratio frame is removed from the layout
        // instead of showing empty space.
        if ((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.hasAnySize() == true) {
            imageRatio.visibility = View.VISIBLE
            image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        } else {
            imageRatio.visibility = View.GONE
        }

        // The badge style is always NEW, whatever the category text is.
        status.status = StatusMaterial.NEW
        status.setText((actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category)

        // Example: the second of three messages has position 2 and count 3, so the format string
        // is filled with 2 and then 3. A single message shows no counter.
        if (count > 1) {
            countMessage.visibility = View.VISIBLE
            countMessage.status = StatusMaterial.CHECKED_NOT_ACTIVE
            countMessage.setText(
                String.format(
                    itemView.context.resources.getString(com.elberex.core.R.string.common_d_from_d_text),
                    position,
                    count
                )
            )
        } else {
            countMessage.visibility = View.GONE
        }

        (actualData.data[IsHtmlHandlingNeeded::class.java] as? IsHtmlHandlingNeeded)?.let {
            // The IsHtmlHandlingNeeded marker only selects the HTML path here, and its contents
            // are not read. A missing description becomes an empty string. A deeplink tap passes
            // true for the last-message flag only when position equals count.
            deepLinkHandler.handle(
                textMessage,
                ((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description)?.toHtml()
                    ?: "",
            ) { deeplinkClickListener.onDeeplinkClick(actualData, position == count) }
        } ?: run {
            // Without the marker, the raw description is rendered as Markdown, using the same
            // last-message rule for deeplink taps.
            textMessage.toMarkDown(
                (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    ?: "",
            ) { deeplinkClickListener.onDeeplinkClick(actualData, position == count) }
        }

        okButton.setText((actualData.data[TitleComponent::class.java] as? TitleComponent)?.title)
        // The position is captured when the row is bound, not read at click time. UNBLOCK_MESSAGE
        // is always sent first, then exactly one of NEXT_MESSAGE or CLOSE_SCREEN. With count 3,
        // rows 1 and 2 move on, and row 3 closes the screen.
        okButton.setOnClickListener {
            clickListener.onComponentClick(actualData, "UNBLOCK_MESSAGE")
            if (position < count) {
                clickListener.onComponentClick(actualData, "NEXT_MESSAGE")
            } else {
                clickListener.onComponentClick(actualData, "CLOSE_SCREEN")
            }
        }
    }
}
