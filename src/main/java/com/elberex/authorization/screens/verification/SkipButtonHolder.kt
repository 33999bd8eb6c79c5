/*
 * A row holding only a skip button, which sends "click" with the row's current data. The row shows
 * nothing from that data, so refreshState has nothing to set.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class SkipButtonHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val skipButton by lazy { view.findViewById<TextView>(R.id.skip_button) }

    init {
        skipButton.setOnClickListener {
            // Taps before any data is bound are ignored.
            actualData?.also {
                clickListener.onComponentClick(it, "click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {

    }

}
