/*
 * Binds one month-focus row to a MaterialComponentView and routes its taps to the presenter under
 * the key "month_focus". A tap on the row reports the item's id and its type string, wrapped in an
 * InfoPair. A tap on the likes icon reports the type "discover" with no id. Its callback
 * re-renders the row with whatever data the presenter passes back.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.widget.ImageView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MonthFocusItemHolder(
    val type: Int, view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView
    init{
        materialView = view.findViewById(R.id.material_view)
        // Reports nothing unless the bound data holds both an IdComponent id and a
        // TypeStringComponent type.
        itemView.setOnClickListener{
            (actualData?.data?.get(IdComponent::class.java) as? IdComponent)?.id?.let { id ->
                (actualData?.data?.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let { typeString ->
                    presenter.onWidgetClick("month_focus", id,
                        InfoPair(typeString, actualData, {}))
                }
            }
        }

        itemView.findViewById<ImageView>(R.id.likes_icon).setOnClickListener{
            presenter.onWidgetClick("month_focus", null, InfoPair("discover", actualData, {refreshState(it)}))
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

    inner class InfoPair(monthFocus: String, var actualData: ComponentData, val refresh: (data:ComponentData) -> Unit) : PairData(monthFocus)
    fun initPosition(current: Int, all: Int) {

    }
    /**
     * These codes are the values the adapter returns from getItemViewType and accepts in its 0..5
     * range.
     */
    companion object {
        const val interview = 0
        const val discover = 1
        const val test = 2
        const val training = 3
        const val info = 4
        const val learningProgram = 5
    }
}
