/*
 * Builds a group-filter tree for one group under the matching node of GroupFilterRepository. init
 * pages through the hierarchy API for the manager and group and turns each returned group into
 * GroupFilterBody entries stored in initList. build then finds the node whose id equals groupId
 * and moves entries from initList into that subtree, hanging each entry under a node whose id
 * equals the entry's parentId. Both steps suspend on network calls, and initList is the shared
 * state that init fills and addChildRecursively drains.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.FilterState
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.HierarchyGroupDto

class BuildGroupTreeHelper(
        private val groupId: Int,
        private val managerId: Int
) {
    private val apiService: MyTeamApiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val groupFilterRepository: GroupFilterRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    /**
     * Pending entries not yet attached to the tree; replaced by each init call and shrunk by
     * addChildRecursively.
     */
    private var initList = mutableListOf<GroupFilterBody>()

    /**
     * Returns the first node yielded by iterating the repository's root whose id equals groupId,
     * or null when none matches.
     */
    private fun getCurrentRoot(): MultiTreeNode<GroupFilterBody>? {
        groupFilterRepository.fetch().root().forEach {
            if ((it.data() as GroupFilterBody).id == groupId) return it as MultiTreeNode<GroupFilterBody>
        }
        return null
    }

    private suspend fun getFullFlatHierarchy(): Pair<List<HierarchyGroupDto>, HierarchyGroupDto?> {
        val list = mutableListOf<HierarchyGroupDto>()

        // The first response supplies the rootGroup and the page count as well as its groups.
        val firstPage = apiService.getHierarchy(managerId, groupId, 0).apply {
            success?.groups?.forEach {
                list.add(it)
            }
        }

        // Requests the remaining pages reported by the first response's pagination.
        firstPage.success?.meta?.pagination?.pagesCount?.let {
            if (it > 1)
                for (i in 2..it) {
                    apiService.getHierarchy(managerId, groupId, i)
                            .apply {
                                success?.groups?.forEach { dto ->
                                    list.add(dto)
                                }
                            }
                }
        }

        // rootGroup is null when the first response has no success body.
        return Pair(list, firstPage.success?.rootGroup)
    }

    /**
     * Label for the extra entry that lets a group's own users be selected.
     */
    private fun getParentInListName(name: String?) =
            context.string(R.string.common_users_in_group_s_text, name)

    suspend fun init() {
        mutableListOf<GroupFilterBody>().also { list ->
            getFullFlatHierarchy().also { hierarchy ->
                hierarchy.second?.let {
                    // The root group gets an extra entry only when it has users; its parentId is
                    // its own id, so it attaches beneath the root group's node.
                    if (it.hasUsers?.toBoolean() == true) {
                        list.add(GroupFilterBody(hierarchy.second?.id, hierarchy.second?.id, groupId,
                                getParentInListName(hierarchy.second?.name), true, false,
                                hierarchy.second?.hasUsers?.toBoolean(), false, FilterState.UNCHECKED))
                    }
                }
                hierarchy.first.forEach {
                    // A group with both users and children yields two entries, for example group 7
                    // with parent 3 gives (parentId 7, id 7) for its users and (parentId 3, id 7)
                    // for the group itself.
                    if (it.hasUsers.toBoolean() && it.hasChildren.toBoolean()) {
                        list.add(GroupFilterBody(it.id, it.id, groupId, getParentInListName(it.name),
                                true, false, it.hasUsers?.toBoolean(), false,
                                FilterState.UNCHECKED))

                        list.add(GroupFilterBody(it.parentId, it.id, groupId, it.name, false,
                                it.hasChildren.toBoolean(), it.hasUsers.toBoolean(), false,
                                FilterState.UNCHECKED))
                    } else {
                        list.add(GroupFilterBody(it.parentId, it.id, groupId, it.name, false,
                                it.hasChildren.toBoolean(), it.hasUsers.toBoolean(), false,
                                FilterState.UNCHECKED))
                    }
                }
            }
        }.also { initList = it }
    }

    suspend fun build() {
        // With no entries the tree is left untouched.
        init().also { if (initList.isEmpty()) return }
        getCurrentRoot().also {
            addChildRecursively(it)
        }
    }

    // Moves one child of a matching node from initList into the tree, then restarts from the current root.
    private fun addChildRecursively(parent: MultiTreeNode<GroupFilterBody>?) {
        // Attaches the first pending entry for each node whose id matches an entry's parentId and
        // whose isParentInList is false, removes it, then restarts from the current root so new
        // nodes are visited. Entries matching no node remain in initList, and recursion depth
        // grows with each attached entry.
        if (initList.isEmpty()) return

        parent?.forEach {
            if (initList.any { node -> it.data().id == node.parentId }) {
                if (it?.data()?.isParentInList == false) {
                    it.add(MultiTreeNode(initList.firstOrNull { node -> node.parentId == it.data().id }))
                    initList.remove(
                            initList.firstOrNull { node -> node.parentId == it.data().id })
                    addChildRecursively(getCurrentRoot())
                }
            }
        }
    }
}
