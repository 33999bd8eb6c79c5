/*
 * Binds the manager header row. The component goes to the avatar image view, and the
 * TitleDescriptionComponent title becomes the manager's name. A tap anywhere on the row hands the
 * currently bound component to the presenter's click handler.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamManagerComponentHolder(
    view: View,
    presenter: EmployeesPresenter,
) : ScreenViewHolder<ComponentData, EmployeesPresenter>(
    view,
    presenter
) {
    init {
        // Set once at creation, this reads actualData when the tap happens, so it reports
        // whichever component is bound at that time.
        itemView.setOnClickListener {
            (presenter as OnComponentClickListener).onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<ElberexImageView>(R.id.avatar_image).setComponent(actualData)
        (actualData.data.get(TitleDescriptionComponent::class.java) as? TitleDescriptionComponent)?.let {
            itemView.findViewById<TextView>(R.id.manager_name).text = it.title
            // descriptionColor is resolved as a color resource id. With no
            // TitleDescriptionComponent, the name view keeps its previous text and color.
            itemView.findViewById<TextView>(R.id.manager_name).setTextColor(
                ContextCompat.getColor(itemView.context, it.descriptionColor)
            )
        }
    }
}
