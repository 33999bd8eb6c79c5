/*
 * Loads the groups shown in a paged select list through the auth API service, which is fetched
 * lazily from the app assembly on first use. getItems fails with UnknownHostException when offline
 * and with CodeException when the response carries an error. Otherwise it returns the first page's
 * parent header, then the child rows, together with the response's Meta. getParents maps the route
 * for an id into parent entries.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Meta
import com.elberex.core.screens.select_screen.SelectComponentInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean
import java.net.UnknownHostException

class GroupDropDownComponentInteractor : SelectComponentInteractor() {

    private val apiService: AuthRetrofitInteractorService by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    }

    override suspend fun getItems(
        id: Int,
        parentId: Int,
        page: Int,
        query: String?
    ): Pair<List<ComponentData>, Meta> {
        if (!isOnline()) {
            throw UnknownHostException()
        }

        // A null or empty query browses the children under parentId; any other text searches
        // within parentId.
        val isSearch = !query.isNullOrEmpty()
        val res = when {
            !isSearch -> {
                apiService.getChildGroups(parentId, id, page)
            }
            else -> {
                apiService.getGroupsByParentGroup(parentId, query.orEmpty(), page)
            }
        }

        if (res.error != null)
            throw CodeException(res.error.code)

        val groups = res.success.groups
        // Only pages 1 and lower get the parent header, so later pages do not repeat it; its last
        // flag is true when the parent's id equals parentId.
        val parent = if (page <= 1) res.success.parent else null
        val headers = listOfNotNull(parent?.let {
            mapHeader(it.id, it.name, it.isAvailableOnRegistration.toBoolean(), it.id == parentId)
        })
        // Search rows carry their joined path and are always marked available; browse rows take
        // availability from the DTO and have no path.
        val children = groups.map {
            mapChild(
                it.id,
                it.name,
                if (isSearch) getGroupPath(it.path) else null,
                if (isSearch) true else it.isAvailableOnRegistration.toBoolean(),
                it.hasChildren.toBoolean()
            )
        }

        return Pair(headers + children, res.success.meta)
    }

    override suspend fun getParents(id: Int): List<ComponentData> {
        val res = apiService.getRoute(id)

        return res.success.route.map {
            mapParent(it.id, it.name)
        }
    }

    /**
     * A null or empty list gives an empty string.
     */
    private fun getGroupPath(groups: List<GroupDto>?): String {
        var result = ""
        groups?.forEach { group ->
            result += "${group.name} / "
        }
        result = result.trim().trim('/')
        return result
    }
}
