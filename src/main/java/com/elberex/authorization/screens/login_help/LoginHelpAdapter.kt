/*
 * Adapter for the login-help list. Each item's view type is read from the TypeIdComponent in its
 * data, and onCreateViewHolder maps that number to a holder and layout. Only text-with-icon rows
 * are given the click listener.
 */
package com.elberex.authorization.screens.login_help

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.common.holders.TitleHolder
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginHelpAdapter(val clickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
            parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // View types: 1 - title, 6 - text, 7 - text with icon
        return when (type) {
            // The only holder constructed with clickListener.
            7 -> {
                TextWithIconHolder(
                        inflateView(parent, R.layout.item_text_with_icon), clickListener
                )
            }
            6 -> {
                TextHolder(inflateView(parent, R.layout.item_text))
            }
            1 -> {
                TitleHolder(inflateView(parent, R.layout.item_verification_title))
            }
            else -> {
                // Any other type, including the 0 used for items without a TypeIdComponent, gets
                // an empty placeholder row instead of failing.
                EmptyComponentHolder(inflateView(parent, R.layout.item_empty))
            }
        }
    }

    /**
     * Looks the component up by its class key. A missing entry or a value of another type yields
     * 0. For example, an item with typeId 6 gets a TextHolder row.
     */
    override fun getItemViewType(position: Int): Int =
        (getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0


    /**
     * String keys for help channels; the adapter itself switches only on numeric typeIds.
     */
    companion object {
        const val TYPE_CHAT = "chat"
        const val TYPE_EMAIL = "email"
        const val TYPE_FAQ = "faq"
        const val TYPE_PASSWORD = "password"
        const val TYPE_PHONE = "phone"
        const val TYPE_TELEGRAM = "telegram"
    }
}
