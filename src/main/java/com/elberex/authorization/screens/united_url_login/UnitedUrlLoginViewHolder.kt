/*
 * Binds one row of the saved-address list by showing its title cut to a letter limit. It reports
 * taps on the name and on the remove icon to the listener, tagged "choose_domain" or
 * "remove_domain". The click handlers are set once in init but read actualData only at click time,
 * so a recycled holder reports whichever data it last bound.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.authorization.R
import com.elberex.core.toStringLimit
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class UnitedUrlLoginViewHolder(
    view: View,
    val listener: OnComponentClickListener
) : ComponentHolder(view) {

    companion object {
        /**
         * Maximum length passed to toStringLimit for the shown domain name.
         */
        const val LETTERS_LIMIT = 35
    }

    private val domainNameTextView = view.findViewById<TextView>(R.id.domain_name)
    private val removeDomainButton = view.findViewById<AppCompatImageView>(R.id.remove_domain)

    init {
        removeDomainButton.setOnClickListener {
            listener.onComponentClick(
                actualData,
                "remove_domain"
            )
        }
        domainNameTextView.setOnClickListener {
            listener.onComponentClick(
                actualData,
                "choose_domain"
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.also {
            domainNameTextView.text = it.toStringLimit(LETTERS_LIMIT)
        }
    }
}
