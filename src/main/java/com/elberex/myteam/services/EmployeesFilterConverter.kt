/*
 * Converts group-filter tree nodes and group DTOs into ComponentData items for the employees
 * filter list. Each item is assembled by adding components: id, title, a type id from
 * FilterConstants, a type string, and in some cases a count, description, children flag or root
 * id. Search results are wrapped in one parent item holding a ListComponent, while child listings
 * split nodes into flagged parent entries and a titled block of children. The string provider is
 * looked up from the application assembly when the converter is created, so the application must
 * already be available then.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.RootIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.FilterConstants
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody

class EmployeesFilterConverter {

    private val stringProvider: MyTeamStringProvider

    init {
        stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    }

    /**
     * Builds one item per search hit, with a description showing the group's path, and returns a
     * one-element list whose single item wraps them all in a ListComponent. An empty input still
     * yields one wrapper holding an empty list.
     */
    fun convertSearchResultToComponentData(list: List<TreeNode<GroupFilterBody>>, root: TreeNode<GroupFilterBody>?): List<ComponentData> {
        val result = ArrayList<ComponentData>()

        list.forEach {
            with(ComponentData()) {
                val itemData = it?.data()
                // A node without data gets id 0 and an empty title.
                this += IdComponent(itemData?.id ?: 0)
                this += TitleComponent(itemData?.name ?: "")
                this += TypeIdComponent(FilterConstants.TYPE_ITEM_ID)
                this += TypeStringComponent("type_group")
                this += CountComponent(1)
                // A null root gives a null path collection, so the description becomes an empty
                // string.
                val path: String = getPath(root?.path(it))
                this += DescriptionComponent(path)
                if (itemData?.hasChild == true) {
                    this += HasChildrenComponent
                }
                result.add(this)
            }
        }

        val parentData = ComponentData().apply {
            this += ListComponent(result)
        }
        return listOf(parentData)
    }

    /**
     * Joins the names of every node after the first, each followed by " / "; for nodes Root,
     * Sales, East this builds "Sales / East / ".
     */
    private fun getPath(groups: Collection<TreeNode<GroupFilterBody>>?): String {
        var path = ""
        groups?.forEachIndexed { index, group ->
            if (index > 0) {
                path += group.data().name
                path += " / "
            }

        }
        // Drops the trailing separator, so the example ends as "Sales / East"; with fewer than two
        // nodes the path stays empty.
        return path.dropLast(3)
    }

    /**
     * Sorts nodes by isParentInList: true gives a parent entry marked with ParentInListComponent,
     * false gives a child entry, and null drops the node. Parent entries come first in input
     * order, then at most one title item whose ListComponent holds all children; every item
     * carries rootId.
     */
    fun convertChildToComponentDataWithMeta(items: Collection<TreeNode<GroupFilterBody>>, rootId: Int): List<ComponentData> {
        val result = ArrayList<ComponentData>()
        val children = ArrayList<ComponentData>()
        items.forEach {
            val groupData = it.data()
            if (groupData.isParentInList == true) {
                val parent = ComponentData().apply {
                    this += IdComponent(groupData.id ?: 0)
                    this += TitleComponent(groupData.name ?: "")
                    this += TypeIdComponent(FilterConstants.TYPE_ITEM_ID)
                    this += TypeStringComponent("type_group")
                    this += CountComponent(1)
                    this += RootIdComponent(rootId)
                    this += ParentInListComponent
                }
                result.add(parent)
            } else if (groupData.isParentInList == false) {
                val current = ComponentData().apply {
                    this += IdComponent(groupData.id ?: 0)
                    this += TitleComponent(groupData.name ?: "")
                    this += TypeIdComponent(FilterConstants.TYPE_ITEM_ID)
                    this += TypeStringComponent("type_group")
                    this += CountComponent(1)
                    if (groupData.hasChild == true) {
                        this += HasChildrenComponent
                    }
                    this += RootIdComponent(rootId)
                }
                children.add(current)
            }
        }
        // With no children no title block is added, so the result may hold only parent entries or
        // be empty.
        if (children.isNotEmpty()) {
            val offspring = ComponentData().apply {
                this += TitleComponent(stringProvider.getFilterGroupsTitle())
                this += TypeIdComponent(FilterConstants.TYPE_GROUP_TITLE_ID)
                this += CountComponent(1)
                this += ListComponent(children)
                this += RootIdComponent(rootId)
            }
            result.add(offspring)
        }

        return result
    }

    /**
     * Root groups get TYPE_GROUP_ID rather than TYPE_ITEM_ID and no count component, keeping id
     * and name straight from the DTO.
     */
    fun convertRootGroupToComponentData(groups: List<GroupDto>): List<ComponentData> {
        val result = ArrayList<ComponentData>()
        groups.forEach {
            val current = ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.name)
                this += TypeIdComponent(FilterConstants.TYPE_GROUP_ID)
                this += TypeStringComponent("type_group")
            }
            result.add(current)
        }
        return result
    }

    /**
     * Builds a form item; pagesCount is widened to Long for CountComponent, so 3 becomes 3L.
     */
    fun createItem(id: Int, title: String, pagesCount: Int): ComponentData {
        return ComponentData().apply {
            this += IdComponent(id)
            this += TypeIdComponent(FilterConstants.TYPE_ITEM_ID)
            this += TitleComponent(title)
            this += TypeStringComponent("type_form")
            this += CountComponent(pagesCount.toLong())
        }
    }

    fun createGroup(id: Int?, type: String, name: String): ComponentData {
        return ComponentData().apply {
            // A null id leaves out the IdComponent entirely, unlike the tree converters, which
            // fall back to id 0.
            id?.let {
                this += IdComponent(it)
            }
            this += TypeIdComponent(FilterConstants.TYPE_GROUP_ID)
            this += TypeStringComponent(type)
            this += TitleComponent(name)
        }
    }

}
