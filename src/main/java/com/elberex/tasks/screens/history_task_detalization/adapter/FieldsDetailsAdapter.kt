/*
 * Chooses a view holder for each task-history field from the type strings in its component map.
 * getItemViewType sorts each row into one of four view types, and onCreateViewHolder turns that
 * type into a holder that gets the tablet flag.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FieldsDetailsAdapter(private val componentClickListener: OnComponentClickListener, private val isTablet: Boolean) : ComponentAdapter() {

    companion object {
        const val fieldValue = 0
        const val typeFile = 1
        const val typeImage = 2
        const val typeMultipleChoice = 3
    }

    /**
     * The TypeStringComponent is checked first, so a row marked "multiple_choice" is a
     * multiple-choice field even if its TypeFieldComponent says "image". A row missing both types,
     * or with an unmatched type, falls to fieldValue.
     */
    override fun getItemViewType(position: Int): Int {
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "multiple_choice" -> FieldsDetailsAdapter.typeMultipleChoice
            else -> {
                when ((getItem(position).data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type) {
                    "image" -> FieldsDetailsAdapter.typeImage
                    "file" -> FieldsDetailsAdapter.typeFile
                    else -> FieldsDetailsAdapter.fieldValue
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = when (type) {
        // typeImage, typeFile and any other number fall to the else branch, so images and files
        // share FieldFileHolder, the only holder here given the click listener.
        FieldsDetailsAdapter.fieldValue -> FieldInputValueHolder(parent, isTablet = isTablet)
        FieldsDetailsAdapter.typeMultipleChoice -> FieldMultipleChoiceHolder(parent, isTablet = isTablet)
        else -> FieldFileHolder(parent, componentClickListener = componentClickListener, isTablet = isTablet)
    }
}
