/*
 * Binds one text button row. refreshState takes the label from the ButtonComponent entry and a
 * status string from the IndicatorComponent entry of the component map, and turns the status into
 * a text color. The click listener set in init passes the holder's current data to the supplied
 * OnComponentClickListener.
 */
package com.elberex.core.view.adapters.u441omponent_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class TextBtnHolder(val view: View, clickListener : OnComponentClickListener)
	: ComponentHolder(view) {

	companion object {
		const val TYPE_BTN_POSITIVE = "positive"
		const val TYPE_BTN_NEGATIVE = "negative"
		const val TYPE_BTN_LOCKED = "locked"

	}

	/**
	 * The lookup is lazy, but init reads it right away, so the view is resolved when the holder is
	 * built.
	 */
	private val textBtn by lazy { view.findViewById<TextView>(R.id.text_btn) }

	override fun refreshState(actualData: ComponentData) {


		(actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.text?.let { text -> textBtn?.text = text }
		// A missing indicator or an unknown status still sets a color (highEmphasis), so a
		// recycled button never keeps the color of its last item.
		val colorStatus = getColorStatus((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status)
		textBtn.setTextColor(view.context.color(colorStatus))

	}

	/**
	 * Maps a status string to a color resource. Null or any unlisted value, e.g. "neutral", gives
	 * highEmphasis.
	 */
	private fun getColorStatus(status: String?): Int {
		return when (status) {
			TYPE_BTN_POSITIVE -> R.color.secondary
			TYPE_BTN_LOCKED -> R.color.blackTransparent40
			TYPE_BTN_NEGATIVE -> R.color.wrong
			else -> R.color.highEmphasis
		}
	}


	init {
		textBtn.setOnClickListener {
			// A click does nothing while actualData is null.
			actualData?.let { data -> clickListener.onComponentClick(data) }
		}
	}

}
