/*
 * Fills a clickable list row that has a title, an image, a counter badge and an arrow. A tap
 * anywhere on the row sends the bound item to the listener. refreshState reads optional components
 * from the item's map: a missing title or placeholder leaves the previous value in place, while
 * the badge and arrow are shown or hidden again on every refresh.
 */
package com.elberex.authorization.screens.login_help

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

internal class TextWithIconHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title: TextView? by lazy { view.findViewById(R.id.text) }
    private val image: ElberexImageComponentView by lazy { view.findViewById(R.id.image) }
    private val arrow: View? by lazy { view.findViewById(R.id.arrow) }
    private val counter: CounterBadge by lazy { view.findViewById(R.id.item_counter) }

    init {
        // actualData is read when the click happens, so the listener gets whichever item was bound
        // last, not an item fixed when the holder was built.
        view.setOnClickListener { clickListener.onComponentClick(actualData, null) }
    }

    override fun refreshState(actualData: ComponentData) {
        actualData.data[TitleComponent::class.java]?.let { titleData ->
            if (titleData is TitleComponent) {
                titleData.title?.let { title?.text = it }
            }
        }
        actualData.data[ImageErrorComponent::class.java]?.let { imageData ->
            if (imageData is ImageErrorComponent) {
                image.setPlaceholderRes(imageData.drawableRes)
            }
        }

        image.setImage(null)
        // The badge shows only when the count is above zero. A CountComponent with value 3 sets
        // the badge to 3 and makes it VISIBLE. A value of 0, a missing component or a component of
        // another type falls through to GONE. The value is narrowed with toInt before it is shown.
        counter.visibility = (actualData.data[CountComponent::class.java] as? CountComponent)
            ?.value
            ?.takeIf { it > 0 }
            ?.let { count ->
                counter.setCount(count.toInt())
                View.VISIBLE
            } ?: View.GONE

        if (actualData.data[ClickableComponent::class.java] is ClickableComponent) {
            arrow?.visibility = View.VISIBLE
        } else {
            arrow?.visibility = View.GONE
        }
    }
}
