/*
 * Binds a title row: the title text comes from the TitleComponent entry, and the subtitle comes
 * from the DescriptionComponent entry.
 */
package com.elberex.core.view.adapters.u441omponent_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View) : ComponentHolder(view) {
	/**
	 * Both views are nullable, so a layout without either one still binds.
	 */
	private val title by lazy { view.findViewById<TextView?>(R.id.title) }
	private val subtitle by lazy { view.findViewById<TextView?>(R.id.subtitle) }
	override fun refreshState(actualData: ComponentData) {

		(actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { text -> title?.text = text }
		val text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
			// A null or empty description hides the subtitle with GONE, so it takes no space.
			if(!text.isNullOrEmpty()){
				subtitle?.visibility = View.VISIBLE
				subtitle?.text = text
				}else{
				subtitle?.visibility = View.GONE
				}

	}
}
