/*
 * Turns component items into login-list rows: getItemViewType picks a type from each item's
 * components, onCreateViewHolder builds the matching holder, and onMoreClick replaces a "more" row
 * with extra items. The login-password holder goes to the notify listener when it is created, so
 * that listener can reach the form.
 */
package com.elberex.authorization.screens.login_screen

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginAdapter(
    private val listener: OnComponentClickListener,
    private val loginActionsListener: LoginActionsListener,
    private val listenerNotifyCredentionalsCreated: NotifyCreateCredentionalsListener
) : ComponentAdapter(),MoreClickListener {

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // The checks run in order, so an item with both IsTitleComponent and a "login"
        // TypeStringComponent becomes TITLE, while any other type string, such as "x", becomes
        // OAUTH2.
        return when {
            item.data[IsTitleComponent::class.java] is IsTitleComponent -> TITLE
            item.data[IsMoreComponent::class.java] is IsMoreComponent -> MORE
            (item.data[TypeStringComponent::class.java] !is TypeStringComponent) -> EMPTY
            else -> when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                null -> EMPTY
                "login" -> LOGIN_PASSWORD
                else -> OAUTH2
            }
        }
    }

    /**
     * MORE and EMPTY have no branch of their own and fall through to EmptyViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = when (type) {
        TITLE -> TitleViewHolder(
            inflateView(parent, R.layout.item_title)
        )
        LOGIN_PASSWORD -> {
            LoginPasswordViewHolder(
                inflateView(parent, R.layout.item_login_password),
                loginActionsListener
            ).apply {
                // Hands each new form holder to the notify listener as soon as it is built.
                listenerNotifyCredentionalsCreated.onNotify(this)
            }
        }
        OAUTH2 -> AuthViewHolder(
            inflateView(parent, R.layout.item_oauth),
            listener
        )
        else -> EmptyViewHolder(
            inflateView(parent, R.layout.item_empty)
        )
    }

    /**
     * Removes the tapped row and appends list at the end, not at position. With 5 items, the more
     * row at 4 and 3 new items, the more row is removed and rows 4 to 6 are inserted.
     */
    override fun onMoreClick(list: List<ComponentData>, position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        val startPosition = items.size
        items.addAll(list)
        val size =  items.size - startPosition
        notifyItemRangeInserted(startPosition, size)
    }

    companion object {
        const val TITLE = 1
        const val DELIMITER = 2
        const val LOGIN_PASSWORD = 3
        const val OAUTH2 = 4
        const val MORE = 5
        const val EMPTY = 6
    }
}
