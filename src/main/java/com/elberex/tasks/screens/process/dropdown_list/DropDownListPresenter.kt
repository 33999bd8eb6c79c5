/*
 * Runs the task dropdown screen over the option list from its arguments, editing those
 * ComponentData objects in place. viewCreated records each option's initial selection by id, marks
 * any preselected radio option in the view and hides the done button. Clicks re-select radio
 * options, show the done button while anything is selected and redraw the item. onCloseScreen then
 * restores every option to its recorded state before going back.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class DropDownListPresenter : DropdownSelectPresenter<DropDownListInteractor, DropDownListArguments>(), CoroutineScope {

    /**
     * Maps IdComponent ids to whether that option was selected when the view was created;
     * onCloseScreen reads it back.
     */
    private val optionsFirstState = mutableMapOf<Int, Boolean>()

    override fun viewCreated() {
        super.viewCreated()
        arguments.options.forEach { option ->
            val id = option.data[IdComponent::class.java] as? IdComponent
            id?.let {
                optionsFirstState[it.id] = option.contains(IsSelectedComponent)
            }

            // type id 2 is a radio button option
            val type = option.data[TypeIdComponent::class.java] as? TypeIdComponent
            if(type != null && type.typeId == DropdownSelectPresenter.TYPE_RADIO && option.contains(IsSelectedComponent)) {
                view.setSelected(option)
            }
        }
        view.hideDoneBtn()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {

        // The page number is ignored: all options are shown at once. Whether the list is a
        // checkbox list is judged from the first option only.
        var options = arguments.options
        if (options.isNotEmpty()) {
            options.first().let {
                // type id 1 is a checkbox option: selected ones go first
                val type = it.data[TypeIdComponent::class.java] as? TypeIdComponent
                if (type != null && type.typeId == DropdownSelectPresenter.TYPE_CHECKBOX) {
                    // Sorting on the negated flag puts false, the selected options, first. Because
                    // sortedBy is stable, [A, B selected, C] becomes [B, A, C].
                    options = options.sortedBy { !(it.data[IsSelectedComponent::class.java] is IsSelectedComponent) }
                }
            }
        }
        view.setItems(options)
    }

    /**
     * Holders change IsSelectedComponent before calling here, so the done-button check below
     * already sees the new selection.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val type = item.data[TypeIdComponent::class.java] as? TypeIdComponent
        if (type != null && type.typeId == DropdownSelectPresenter.TYPE_RADIO) view.setSelected(item)
        changeDoneDtnState()
        view.notifyItemChanged(item)
    }

    private fun changeDoneDtnState() {
        if (arguments.options.any { it.data[IsSelectedComponent::class.java] is IsSelectedComponent }) view.showDoneBtn()
        else view.hideDoneBtn()
    }

    /**
     * Restores each option's start-time selection, so choices made on this screen do not stay on
     * the shared options. An option without an IdComponent counts as not selected at the start, so
     * any selection it gained is removed.
     */
    fun onCloseScreen() {
        arguments.options.forEach { option ->
            val id = option.data[IdComponent::class.java] as? IdComponent
            val selectedOnStart = id?.let {
                optionsFirstState[it.id]
            } ?: false
            val selectedOnFinish = option.data[IsSelectedComponent::class.java] is IsSelectedComponent
            when {
                selectedOnFinish && selectedOnStart.not() -> option -= IsSelectedComponent
                selectedOnFinish.not() && selectedOnStart -> option += IsSelectedComponent
            }
        }
        this@DropDownListPresenter.back()
    }
}
