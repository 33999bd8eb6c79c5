/*
 * Chooses one of three row kinds for each list item from the components it carries, then creates
 * the matching holder. Button rows receive the click listener passed in, so their presses reach
 * the screen.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LongreadAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // Turns on stable ids, which come from getItemId below.
        setHasStableIds(true)
    }

    /**
     * The id is the view type, so a title row has id 1, a button row 2 and an empty row -1.
     */
    override fun getItemId(position: Int): Long {
        return getItemViewType(position).toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any other type, including TYPE_EMPTY, gets a holder over a bare View made from the
        // parent's context.
        return when (type) {
            TYPE_TITLE -> LongreadTitleHolder(inflateView(parent, R.layout.item_longread_title))
            TYPE_BUTTON -> LongreadButtonHolder(inflateView(parent, R.layout.item_longread_button), listener)
            else -> EmptyComponentHolder(View(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val tag = item.data[TagComponent::class.java] as? TagComponent
        // The tag is checked first, so an item holding both a TagComponent and a ButtonComponent
        // shows as a title. An item holding neither is empty.
        return when {
            tag != null -> TYPE_TITLE
            (item.data[ButtonComponent::class.java] as? ButtonComponent) != null -> TYPE_BUTTON
            else -> TYPE_EMPTY
        }
    }

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_BUTTON = 2
        private const val TYPE_EMPTY = -1
    }
}
