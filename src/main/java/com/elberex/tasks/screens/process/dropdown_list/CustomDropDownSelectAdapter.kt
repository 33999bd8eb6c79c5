/*
 * Picks the row holder for the task dropdown list: a radio holder for TYPE_RADIO, a checkbox
 * holder for TYPE_CHECKBOX, and the default clickable value row for any other type. Each holder
 * gets the same click listener, so clicks from every kind of row reach one handler, which in this
 * list's screen is DropDownListPresenter.onComponentClick.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.dropdown_select_screen.DefaultItemViewHolder
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectAdapter
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CustomDropDownSelectAdapter(
    listener: OnComponentClickListener
) : DropdownSelectAdapter(listener) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            // These types match the TypeIdComponent values checked in DropDownListPresenter.
            DropdownSelectPresenter.TYPE_RADIO -> {
                RadioButtonViewHolder(
                    inflateView(parent, R.layout.dsl_radiobutton), listener
                )
            }
            DropdownSelectPresenter.TYPE_CHECKBOX -> {
                CheckBoxViewHolder(
                    inflateView(parent, R.layout.dsl_checkbox), listener
                )
            }
            else -> {
                DefaultItemViewHolder(
                    inflateView(parent, R.layout.item_form_value_clickable),
                    listener
                )
            }
        }
    }
}
