/*
 * Turns each ComponentData in the verification list into a row. getItemViewType reads the typeId
 * from the item's TypeIdComponent. onCreateViewHolder uses that id to inflate the matching layout
 * and build its holder. The shared clickListener goes to the input and skip rows only, and the
 * title and rules rows get none.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.u441omponent_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class VerificationAdapter(private val clickListener: OnComponentClickListener) :
    ComponentAdapter() {

    /**
     * Values are the typeIds that items carry: 1 title, 2 text input, 3 skip button, 5 password
     * rules.
     */
    companion object {
        const val DIALOG_TYPE_TITLE = 0b1
        const val DIALOG_TYPE_TEXT_INPUT = 0b10
        const val DIALOG_TYPE_SKIP_BUTTON = 0b11
        const val DIALOG_TYPE_PASSWORD_RULES = 0b101
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View
        // For example, an item whose typeId is 5 (0b101) gets the password-rules layout and a
        // PasswordRulesHolder.
        return when (type) {
            DIALOG_TYPE_TITLE -> {
                view = inflateView(parent, R.layout.item_verification_title)
                TitleHolder(view)
            }
            DIALOG_TYPE_TEXT_INPUT -> {
                view = inflateView(parent, R.layout.item_verification_text_input)
                InputTextHolder(view, clickListener)
            }
            DIALOG_TYPE_SKIP_BUTTON -> {
                view = inflateView(parent, R.layout.item_verification_skip_button)
                SkipButtonHolder(view, clickListener)
            }
            DIALOG_TYPE_PASSWORD_RULES -> {
                view = inflateView(parent, R.layout.item_verification_password_rules)
                PasswordRulesHolder(view)
            }

            else -> {
                view = inflateView(parent, R.layout.item_empty)
                EmptyComponentHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Items without a TypeIdComponent get 0, which falls to the empty row.
        return ((getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
            ?: 0)
    }
}
