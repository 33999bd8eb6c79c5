/*
 * Binds one shop grid cell to a ComponentData. The constructor looks up the child views once and
 * wires the click handlers. refreshState then fills the texts and toggles state from whichever
 * components the data holds. Both clicks pass the holder's current actualData to the listener,
 * told apart by an action string.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.gift_store.R

class ShopItemComponentHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val price = view.findViewById<TextView>(R.id.price)
    private val count = view.findViewById<TextView>(R.id.count)
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)
    private val favorite = view.findViewById<View>(R.id.favorite)
    private val hit = view.findViewById<StatusTextView>(R.id.hit)
    private val date = view.findViewById<StatusTextView>(R.id.date)
    /**
     * Resolved from the application assembly when the holder is constructed, so each holder
     * instance does its own lookup.
     */
    private val hapticsService = BaseApp.getApplication().assembly
        .getInstance(HapticsService::class.java)
    
    init {
        // The lambda reads actualData at tap time, not at construction, so a recycled holder
        // reports whichever item was last bound to it. Haptic feedback fires before the listener
        // is notified.
        favorite.setOnClickListener {
            hapticsService.trigger(it)
            listener.onComponentClick(actualData, "on_favorite_click")
        }
        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "on_item_click")
        }
    }
    
    override fun refreshState(actualData: ComponentData) {
        // Each value is looked up by component class, and a missing or differently typed entry
        // gives null. For the text fields this clears the text instead of keeping a recycled
        // item's old value.
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        price.text = (actualData.data[PriceComponent::class.java] as? PriceComponent)?.text
        count.text = (actualData.data[CountComponent::class.java] as? CountComponent)?.text
        
        // Both branches assign explicitly because holders are reused; setting only the true case
        // would leave a previous item's selection or visibility in place.
        if (actualData.contains(IsFavoriteComponent))
            favorite.isSelected = true
        else
            favorite.isSelected = false
        
        if (actualData.contains(IsNewComponent))
            hit.visibility = View.VISIBLE
        else
            hit.visibility = View.GONE
        
        // Only the presence of a StringDateComponent is checked here; its value is not written
        // into the date view.
        if (actualData.data[StringDateComponent::class.java] is StringDateComponent)
            date.visibility = View.VISIBLE
        else
            date.visibility = View.GONE
    }
}
