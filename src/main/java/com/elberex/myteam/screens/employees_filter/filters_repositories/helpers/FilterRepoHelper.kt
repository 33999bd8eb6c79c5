/*
 * Reads and writes the checked state of employee filter items kept in a form repository and a
 * group repository, both resolved from the application assembly when the helper is built.
 * getStateGroupItem works out the state to show for an item: for an item with children it
 * recomputes the group's state from the states of its subtrees and stores it back on the group
 * node; otherwise it asks the group repository. setStateFilter pushes an item's new state into the
 * form repository or onto group tree nodes, chosen by the group type string. hasSelectedForm
 * reports whether any node under a root form is checked.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository

class FilterRepoHelper {

    /**
     * Resolved once at construction, so the application and its assembly must already exist when
     * this helper is created.
     */
    private val formRepository = BaseApp.getApplication().assembly
        .getInstance(FormFilterRepository::class.java)

    private val groupRepository = BaseApp.getApplication().assembly
        .getInstance(GroupFilterRepository::class.java)

    /**
     * Items with children always get a non-null state here; null can only come from the repository
     * lookups used for other items.
     */
    fun getStateGroupItem(item: ComponentData): FilterState? {
        val isHasChildrenComponent = item.data[HasChildrenComponent::class.java] as? HasChildrenComponent
        return if (isHasChildrenComponent != null) {
            val groupItem = groupRepository.getGroupOrNullById((item.data[IdComponent::class.java] as? IdComponent)?.id)
            // A null result, from a missing group or a null id, skips both checks below and ends
            // in the INDETERMINATE branch.
            val elements = groupRepository.getGroupOrNullById((item.data[IdComponent::class.java] as? IdComponent)?.id)?.subtrees()
            if (!elements.isNullOrEmpty()) {
                // The group's state is derived from the states of its children
                val list = elements.map { it.data().state }
                val checkedTrue = list.filter {
                    it == FilterState.CHECKED
                }

                val allBoolean = checkedTrue.size

                val checkedFalse = list.filter {
                    it == FilterState.UNCHECKED
                }

                val allFalse = checkedFalse.size

                when {
                    // With three subtrees all CHECKED the group becomes CHECKED. With two CHECKED
                    // and one UNCHECKED the third branch gives INDETERMINATE. With one
                    // INDETERMINATE and two CHECKED, neither count reaches three and allFalse is
                    // zero, so the else branch also gives INDETERMINATE.
                    allBoolean == elements.size -> {
                        groupItem?.data()?.state = FilterState.CHECKED
                        FilterState.CHECKED
                    }
                    allFalse == elements.size -> {
                        groupItem?.data()?.state = FilterState.UNCHECKED
                        FilterState.UNCHECKED
                    }
                    allFalse > 0 && allBoolean > 0 -> {
                        groupItem?.data()?.state = FilterState.INDETERMINATE
                        FilterState.INDETERMINATE
                    }
                    else -> {
                        groupItem?.data()?.state = FilterState.INDETERMINATE
                        FilterState.INDETERMINATE
                    }
                }

            } else if (elements != null) {
                // The group exists but has no subtrees, so its stored state is kept and defaults
                // to UNCHECKED; nothing is written back.
                val stateGroupItem =
                    if (groupItem?.data()?.state != null)
                        groupItem.data()?.state
                    else FilterState.UNCHECKED

                stateGroupItem ?: FilterState.UNCHECKED
            } else {
                groupItem?.data()?.state = FilterState.INDETERMINATE
                FilterState.INDETERMINATE
            }
        } else {
            // Items without children are looked up differently depending on whether they carry a
            // ParentInListComponent.
            if (item.data[ParentInListComponent::class.java] as? ParentInListComponent != null) {
                groupRepository.getStateParentInListItem((item.data[IdComponent::class.java] as? IdComponent)?.id)
            } else {
                groupRepository.getStateGroupItem((item.data[IdComponent::class.java] as? IdComponent)?.id)
            }
        }
    }

    fun setStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {

        // A missing id becomes 0 for the group lookups, while the form branch passes the raw
        // nullable id.
        val groupId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0

        // Form items are saved keyed by their question id, with the title stored as the value.
        if (groupType == "type_form") {
            formRepository.insertOrUpdateFilterItem(
                FormFilterRepository.FormFilterBody(
                    formQuestionId = (item.data[IdComponent::class.java] as? IdComponent)?.id,
                    value = (item.data[TitleComponent::class.java] as? TitleComponent)?.title,
                    state = (item.data[StateComponent::class.java] as? StateComponent)?.value,
                )
            )
        }

        if (groupType == "type_group") {
            val isHasChildrenComponent = item.data[HasChildrenComponent::class.java] as? HasChildrenComponent
            if (isHasChildrenComponent != null) {

                val groups = groupRepository.getGroupOrNullById(groupId)
                groups?.data()?.state = (item.data[StateComponent::class.java] as? StateComponent)?.value
                // The state is copied to the group node and to every node that its forEach visits.
                groups?.forEach {
                    it.data()?.state = (item.data[StateComponent::class.java] as? StateComponent)?.value
                }

            } else {
                val isParentInListComponent = item.data[ParentInListComponent::class.java] as? ParentInListComponent
                if (isParentInListComponent != null) {
                    val groupNode = groupRepository.getParentInListOrNullById(groupId)
                    groupNode?.data()?.state = (item.data[StateComponent::class.java] as? StateComponent)?.value
                } else {
                    val groupNode = groupRepository.getGroupOrNullById(groupId)
                    groupNode?.data()?.state = (item.data[StateComponent::class.java] as? StateComponent)?.value
                    // Unchecking a leaf marks its parent INDETERMINATE only when the parent has
                    // more than one subtree. A parent with a single child keeps whatever state it
                    // had.
                    if ((item.data[StateComponent::class.java] as? StateComponent)?.value == FilterState.UNCHECKED) {
                        var setStateRoot = groupNode?.data()?.let {
                            groupRepository.getParentGroupOrNull(
                                it.parentId
                            )
                        }
                        if (setStateRoot != null && setStateRoot.subtrees().size > 1)
                            setStateRoot.data().state = FilterState.INDETERMINATE
                    }
                }
            }
        }
    }

    /**
     * Returns false when no root form is found. INDETERMINATE nodes do not count as selected.
     */
    fun hasSelectedForm(groupId: Int?): Boolean {
        return formRepository
            .getRootFormByIdOrNull(groupId)
            ?.any {
                it.data().state == FilterState.CHECKED
            } ?: false
    }
}
