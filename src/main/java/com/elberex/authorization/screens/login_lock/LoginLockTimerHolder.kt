/*
 * Fills one timer cell from a ComponentData map, showing the points component as a two-digit
 * number and the description component as its caption; the adapter toggles the dots.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.ComponentHolder

class LoginLockTimerHolder(view: View) : ComponentHolder(view) {

	fun setDotsVisible(visible: Boolean) {
		itemView.findViewById<TextView>(R.id.dots).isVisible = visible
	}

	override fun refreshState(actualData: ComponentData) {
		// Points 5 shows as 05 and 12 stays 12; a missing points component leaves the text null.
		itemView.findViewById<TextView>(R.id.time).text =
			(actualData.data[PointsComponent::class.java] as? PointsComponent)?.points
				?.toString()
				?.padStart(2, '0')
		itemView.findViewById<TextView>(R.id.description).text =
			(actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
	}
}
