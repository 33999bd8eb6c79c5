/*
 * Builds the rows of a task's process form, choosing a holder per item from the item's type
 * string: typed input, multiple choice, description or file. getItemViewType maps each item's type
 * to one of the companion constants, and onCreateViewHolder turns that constant into a holder.
 * updateItem later attaches a picked file path to the row whose adapter position the component
 * data carries, then redraws that row.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.FileUtils
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FieldsComponentAdapter(
    private val componentClickListener: OnComponentClickListener,
    private val isTablet: Boolean
) : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Every type other than input, multiple choice or description gets a file holder, so
        // TYPE_FILE_FIELD and any unknown constant end up at FieldFileHolder.
        return when (type) {
            TYPE_INPUT_FIELD -> {
                FieldInputHolder(parent, componentClickListener, isTablet = isTablet)
            }
            TYPE_CHOOSER_UNDER_QUESTION -> {
                FieldMultipleChoiceHolder(parent, componentClickListener, isTablet = isTablet)
            }
            TYPE_DESCRIPTION -> {
                val view = inflateView(parent , R.layout.item_task_description)
                DescriptionHolder(view, componentClickListener)
            }
            else -> {
                FieldFileHolder(parent, componentClickListener, isTablet = isTablet)
            }
        }
    }

    /**
     * Items with no TypeStringComponent, or with an unlisted type such as "text", fall back to
     * TYPE_INPUT_FIELD; both "file" and "image" share the file type.
     */
    override fun getItemViewType(position: Int): Int {
        val type =
            getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent
        return type?.let {
            when (it.type) {
                "file", "image" -> TYPE_FILE_FIELD
                "multiple_choice" -> TYPE_CHOOSER_UNDER_QUESTION
                "description" -> TYPE_DESCRIPTION
                else -> TYPE_INPUT_FIELD
            }
        } ?: TYPE_INPUT_FIELD
    }

    /**
     * Nothing happens unless the data carries an AdapterPositionComponent. The three components go
     * onto the item already held at that position, not onto componentData, so the position must
     * still match that row.
     */
    fun updateItem(path: String, componentData: ComponentData) {
        val adapterPos =
            componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
        adapterPos?.let {
            val pos = it.position
            val item = getItem(pos)
            item.apply {
                +ImageComponent(Image(path))
                +UserInputComponent(path)
                +IsFileComponent(FileUtils.getSizeInBytes(path))
            }
            notifyItemChanged(pos)
        }
    }

    companion object {
        const val TYPE_INPUT_FIELD = 0
        const val TYPE_CHOOSER_UNDER_QUESTION = 1
        const val TYPE_DESCRIPTION = 2
        const val TYPE_FILE_FIELD = 3
    }
}
