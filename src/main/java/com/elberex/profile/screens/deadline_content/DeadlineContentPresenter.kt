/*
 * Drives the deadline content list. On creation it sets the title, asks the interactor for filters
 * and starts with none selected. Each time the screen is shown, and after each confirmed dialog
 * choice, it recomputes the visible items from the full argument list. Selection state is a
 * boolean array kept index-aligned with the filter list. Clicking an item clears its new markers
 * and opens the learning program screen.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class DeadlineContentPresenter :
    ListPresenter<ProfileAndroidRouter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(),
    OnComponentClickListener {

    private var filters = listOf<FilterItem>()
    /**
     * Holds one flag per entry of filters, in the same order. moduleFilter indexes both together,
     * so the two must keep the same length.
     */
    private var filterSelection = emptyArray<Boolean>()

    override fun viewCreated() {
        super.viewCreated()
        arguments?.let { args ->
            view.setTitle(args.title)
            filters = interactor.getFilters(args.items)
            filterSelection = Array(filters.size) { false }

            // With a single filter, ticking it means everything is selected, which
            // onFilterMenuItemClick resets to no filter, so the menu item is hidden.
            if (filters.size > 1) {
                view.showFilterMenuItem()
            } else {
                view.hideFilterMenuItem()
            }
        }
    }

    override fun showed() {
        super.showed()
        // Re-filters on every show, which also pushes the initial list into the view after
        // viewCreated.
        onFilterChanged()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let { type ->
            val id =
                (item.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
            val moduleId =
                (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.moduleId ?: return

            (item.data.get(StatusComponent::class.java) as? StatusComponent)?.let { item += StatusComponent(it.statusMaterials - StatusMaterial.NEW) }
            // Together with the status update above, this strips the item's new markers before
            // navigating. It runs for any type with an id and module id, even one that has no
            // route below.
            item -= IsNewComponent

            when (type) {
                "learning_program" -> router.startLearningProgramScreen(
                    moduleId,
                    id
                )
            }
        }
    }

    fun onFilterMenuItemClick() {
        view.showFilterDialog(filters, filterSelection, { chooses ->
            // Everything selected is the same as no filter
            if (chooses.all { it }) {
                // Example: three filters all ticked become [false, false, false], so the full list
                // shows and the filter icon returns to normal.
                repeat(chooses.size) { chooses[it] = false }
            }

            filterSelection = chooses
            onFilterChanged()
        })
    }

    /**
     * Example: filters for modules m1, m2, m3 with selection [true, false, true] give subsection
     * [m1, m3], which keeps only items from m1 or m3. An item without a ModuleComponent yields
     * null and is dropped whenever any filter is active.
     */
    private val moduleFilter: (List<ComponentData>) -> List<ComponentData> = { input ->
        val subsection = filters.mapIndexed { index, filterItem ->
            if (filterSelection[index]) filterItem else null
        }.filterNotNull().map(FilterItem::moduleId)

        if (subsection.isNotEmpty()) {
            input.filter {
                (it.data.get(ModuleComponent::class.java) as? ModuleComponent)?.moduleId in subsection
            }
        } else {
            input
        }
    }

    private fun onFilterChanged() {
        // Always starts from the full argument items, so each new selection replaces the previous
        // one rather than narrowing it further.
        val filteredItems = moduleFilter(arguments!!.items)
        view.setItems(filteredItems)

        // The applied marker depends only on the selection flags, not on whether any item was
        // actually removed.
        if (filterSelection.any { it }) {
            view.setFilterApplied()
        } else {
            view.setFilterNormal()
        }
    }
}
