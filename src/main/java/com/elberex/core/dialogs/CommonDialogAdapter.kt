package com.elberex.core.dialogs

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.u441omponent_holders.TextBtnHolder
import com.elberex.core.view.adapters.u441omponent_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Maps each row's TypeIdComponent to a view holder. Titles go to TitleHolder, text buttons go to
 * TextBtnHolder with the shared click listener, and any other type gets an empty holder.
 */
class CommonDialogAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    companion object {
        /**
         * These values must match the typeIds checked in BottomSheetDialogBuilder, where 0 marks
         * titles and 1 marks clickable buttons.
         */
        const val TYPE_TITLE = 0
        const val TYPE_TEXT_BTN = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_TITLE -> TitleHolder(inflateView(parent, R.layout.item_dialog_title))
            // Only button holders get clickListener, so title rows never report clicks.
            TYPE_TEXT_BTN -> TextBtnHolder(inflateView(parent, R.layout.item_dialog_text_btn), clickListener)
            else -> EmptyComponentHolder(inflateView(parent, R.layout.item_empty))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A row without a TypeIdComponent falls back to TYPE_TITLE, so it is drawn as a title.
        return (getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: TYPE_TITLE
    }
}
