/*
 * Keeps a tree of group filter entries under a placeholder root: root groups are direct children
 * of that root, and nested groups sit below them. Every lookup, state query and bulk check or
 * uncheck walks the tree from fetch().root() with its iterator and matches on id plus the
 * isParentInList or isRootGroup flag, so one id can appear both as a parent-in-list node and as a
 * regular node. Selection lives in the mutable state of each body and is shared by everyone using
 * this singleton. search only finds anything once addRootGroup has created the root that a group's
 * rootId points to.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import javax.inject.Singleton

@Singleton
class GroupFilterRepository : FilterRepository<GroupFilterRepository.GroupFilterBody>() {

    override val items: MultiTreeNode<GroupFilterBody> = MultiTreeNode(GroupFilterBody())

    fun uncheckFiltersFromRootGroup(id: Int) {
        // получаем дерево элементов, выбранных внутри данной корневой группы, и меняем статус их на дефолтный
        fetch().root().subtrees().firstOrNull { it.data()?.id == id }?.apply {
            // Every node the root group's subtree iterator yields is set back to UNCHECKED; an
            // unknown id changes nothing.
            iterator().forEach { it.data().state = FilterState.UNCHECKED }
        }
    }

    fun getStateRootGroup(id: Int?): FilterState {
        // получаем статус корневой группы
        // -- если CHECKED | INDETERMINATE => группа выбрана и нужно отобразить галочкой
        // -- в противном случае => группа не выбрана, показать серой стрелкой
        return fetch().root().subtrees()
            .firstOrNull { it.data()?.id == id }
            ?.let { group ->
                group.subtrees().forEach {
                    // The return leaves the whole function, because forEach and let are inline.
                    // Only descendants of the root group's children are inspected, never the root
                    // group's own state, and the first CHECKED or INDETERMINATE one makes the
                    // answer CHECKED.
                    it.iterator().forEach { item -> if (item.data().state == FilterState.CHECKED || item.data().state == FilterState.INDETERMINATE) return FilterState.CHECKED }
                }
                return FilterState.UNCHECKED
            }
            ?: FilterState.UNCHECKED
    }

    override fun hasSelectedItems(): Boolean {
        fetch().root().iterator().forEach {
            if (it.data().state == FilterState.CHECKED) return true
        }
        return false
    }

    //добавляешь в список корневые группы, записываешь ид команды, название и в начальном состоянии установливаем
    //что выбрано UNCHECKED
    fun addRootGroup(groups: List<GroupDto>) {
        groups.forEach { group ->
            if(getRootGroupOrNullById(group.id) == null) {
                // parentId, id and rootId all take the group id, so a root group is its own root,
                // which search relies on.
                fetch().root().add(
                    MultiTreeNode(
                        GroupFilterBody(
                            group.id,
                            group.id,
                            group.id,
                            group.name,
                            isRootGroup = true,
                            state = FilterState.UNCHECKED
                        )
                    )
                )
            }
        }
    }

    private fun getRootGroupOrNullById(id: Int): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach {
            if (id == it.data().id && it.data().isRootGroup == true) return it
        }
        return null
    }

    /**
     * The match is the same as in getGroupOrNullById: the first regular, non-parent-in-list node
     * with that id in iteration order.
     */
    fun getParentGroupOrNull(parentId: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach { node ->
            if (node.data().id == parentId && node.data().isParentInList == false) return node
        }
        return null
    }

    fun getGroupOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach { node ->
            if (node.data().id == id && node.data().isParentInList == false) return node
        }
        return null
    }

    fun getParentInListOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach { node ->
            if (node.data().id == id && node.data().isParentInList == true) return node
        }
        return null
    }


    /**
     * This ignores isParentInList, so if a parent-in-list copy of the id comes first in iteration,
     * its state is the one returned.
     */
    fun getStateGroupItem(id: Int?): FilterState? {
        fetch().root().iterator().forEach { node ->
            if (node.data().id == id) return node.data().state
        }
        return null
    }

    fun getStateParentInListItem(id: Int?): FilterState? {
        fetch().root().iterator().forEach { node ->
            if (node.data().id == id && node.data().isParentInList == true) return node.data().state
        }
        return null
    }

    fun selectAll(groupId: Int?) {
        getGroupOrNullById(groupId)?.iterator()?.forEach {
            it.data().state = FilterState.CHECKED
        }
    }

    fun resetAll(groupId: Int?) {
        getGroupOrNullById(groupId)?.iterator()?.forEach {
            it.data().state = FilterState.UNCHECKED
        }
    }

    fun isEmptySubtree(groupId: Int?): Boolean {
        // A group that cannot be found counts as not empty.
        return getGroupOrNullById(groupId)?.subtrees()?.isEmpty() ?: false
    }

    fun search(searchQuery: String, groupId: Int): List<TreeNode<GroupFilterBody>> {
        val listFilter = mutableListOf<TreeNode<GroupFilterBody>>()
        // The group is resolved to its root group through rootId, and that root's whole subtree is
        // scanned. Results therefore span every group under the same root, with a case-insensitive
        // substring match. An empty query matches every named regular node, and a missing group or
        // root gives an empty list.
        getGroupOrNullById(groupId)?.data()?.rootId?.let { getRootGroupOrNullById(it) }
            ?.iterator()
            ?.forEach { node ->
                if (node.data().name?.toLowerCase()?.contains(searchQuery.toLowerCase()) == true
                    && node.data().isParentInList == false
                ) listFilter.add(node)
            }
        if (listFilter.size > 1) listFilter.sortBy { it.data()?.name }
        return listFilter
    }

    fun reset() {
        fetch().root().iterator().forEach { it.data().state = FilterState.UNCHECKED }
    }


    /**
     * Defaults of -1 and an UNDEF state mark a body that is not a real group, as the tree's root
     * uses.
     */
    class GroupFilterBody(
        val parentId: Int? = -1,
        val id: Int? = -1,
        val rootId: Int? = -1,
        val name: String? = "",
        val isParentInList: Boolean? = false,
        val hasChild: Boolean? = true,
        val hasUsers: Boolean? = false,
        val isRootGroup: Boolean? = false,
        var state: FilterState? = FilterState.UNDEF,
    ){
        /**
         * Equality looks only at name, id and hasChild. hashCode uses id and hasChild, so equal
         * bodies share a hash while state and parent links are ignored.
         */
        override fun equals(other: Any?): Boolean {
            other as GroupFilterBody
            return this.name == other.name && this.id == other.id && this.hasChild == other.hasChild
        }
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (hasChild?.hashCode() ?: 0)
            return result
        }
    }

}
