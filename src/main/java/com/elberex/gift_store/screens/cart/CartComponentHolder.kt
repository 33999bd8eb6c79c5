/*
 * Binds one cart row view to a ComponentData whose data map holds components keyed by their class.
 * The init block wires the add and remove buttons to pass the holder's actualData to the optional
 * click listener, and wires the error close button to drop the error from actualData and redraw.
 * refreshState reads each component with a safe cast, so a missing entry leaves that text null. It
 * then sets visibility, layout constraints and opacity from marker components.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ErrorCodes
import com.elberex.gift_store.R

class CartComponentHolder(
    view: View,
    private val clickListener: OnComponentClickListener?
) :
    ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val date: TextView = view.findViewById(R.id.date)
    private val price: TextView = view.findViewById(R.id.price)
    private val count: TextView = view.findViewById(R.id.count)
    private val countAdd: View = view.findViewById(R.id.count_add)
    private val countRemove: View = view.findViewById(R.id.count_remove)
    private val errorLayout: View = view.findViewById(R.id.error_container)
    private val error: TextView = view.findViewById(R.id.error)
    private val errorClose: View = view.findViewById(R.id.error_close)
    private val divider: View = view.findViewById(R.id.divider)
    private val fixedCount: TextView = view.findViewById(R.id.count_fixed)
    private val countContainer: View = view.findViewById(R.id.count_container)

    init {
        // The holder never changes the count itself. It only tells the listener which action was
        // pressed ("add" or "remove"), and the listener is skipped when null.
        countAdd.setOnClickListener {
            clickListener?.onComponentClick(
                actualData,
                "add"
            )
        }

        countRemove.setOnClickListener {
            clickListener?.onComponentClick(
                actualData,
                "remove"
            )
        }

        errorClose.setOnClickListener {
            // Dismissal is handled locally: the error entry is removed and the row redrawn without
            // calling the listener.
            actualData -= ErrorComponent::class.java
            refreshState(actualData)
        }
    }

    /**
     * The parameter shadows the inherited actualData, so every read below uses the data passed in,
     * not the holder's stored copy.
     */
    override fun refreshState(actualData: ComponentData) {
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date
        price.text = (actualData.data[PriceComponent::class.java] as? PriceComponent)?.text
        count.text = (actualData.data[UserInputIntComponent::class.java] as? UserInputIntComponent)?.input?.toString()
        fixedCount.text = (actualData.data[CountComponent::class.java] as? CountComponent)?.text


        // Locked items show the fixed count text in place of the add and remove controls, so their
        // quantity cannot be changed from this row.
        if (actualData.contains(IsLockComponent)) {
            fixedCount.visibility = View.VISIBLE
            countContainer.visibility = View.GONE
        } else {
            fixedCount.visibility = View.GONE
            countContainer.visibility = View.VISIBLE
        }

        // Without a date the title stretches up to the count controls
        if (date.text.isNullOrEmpty()) {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = R.id.count_container
            date.visibility = View.GONE
        } else {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = ConstraintLayout.LayoutParams.UNSET
            date.visibility = View.VISIBLE
        }


        val errorComponent = actualData.data[ErrorComponent::class.java] as? ErrorComponent

        // The let block yields true only when an error component exists. Otherwise it yields null,
        // and the check below hides the error layout.
        val errorComponentWasEnable = errorComponent?.let {

            // A product-not-available error cannot be dismissed, because its close button is
            // hidden. Any other error code keeps the close button visible.
            if (errorComponent.code == ErrorCodes.PRODUCT_NOT_AVAILABLE) {
                errorClose.visibility = View.GONE
            } else errorClose.visibility = View.VISIBLE

            errorLayout.visibility = View.VISIBLE
            error.text = errorComponent.message
            true
        }

        if (errorComponentWasEnable == null) {
            errorLayout.visibility = View.GONE
        }

        // Without IsEnabledComponent the image, title, date and price are dimmed to 0.55 alpha.
        // The count controls and the error stay fully opaque.
        if (actualData.contains(IsEnabledComponent)) {
            image.alpha = 1.0f
            title.alpha = 1.0f
            date.alpha = 1.0f
            price.alpha = 1.0f
        } else {
            image.alpha = 0.55f
            title.alpha = 0.55f
            date.alpha = 0.55f
            price.alpha = 0.55f
        }
    }
}
