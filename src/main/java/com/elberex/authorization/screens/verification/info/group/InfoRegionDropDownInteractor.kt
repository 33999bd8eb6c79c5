/*
 * Loads one page of groups of a given kind from the authorization API, optionally filtered by a
 * search query. Each group becomes a ComponentData row holding its id and name, and the rows are
 * returned paired with the response's paging metadata.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.screens.types.base.interactor.Interactor

class InfoRegionDropDownInteractor : Interactor() {
    /**
     * The service is looked up once in the application assembly, when the interactor is created.
     */
    private val apiService: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    suspend fun getItems(group: String, parentId: Int?, page: Int, query: String): Pair<List<ComponentData>, Meta> {
        val groups = apiService.getGroup(group, parentId, page, query)
        // A response without a success body yields no items.
        var items = groups.success?.groups ?: emptyList()

        // The query is sent to the server and also applied again locally, ignoring case; an empty
        // query keeps every returned item, e.g. query "no" keeps "North" and drops "South".
        if(query.isNotEmpty()){
            val queriedItems = mutableListOf<GroupDto>()
            items.forEach{
                if(it.name.contains(query, true)){
                    queriedItems += it
                }
            }
            items = queriedItems
        }

        return items.map {
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.name)
            }
        } to groups.success!!.meta
    }
}
