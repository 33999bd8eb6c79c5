/*
 * Loads one page of items for the presenter. It uses the current id, or the id from the arguments
 * when none is set, along with the parent id, page number and search query, and returns the items
 * with their metadata.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Meta
import com.elberex.core.services.repository.EmitListener

internal class SelectComponentPresenterOnLoadPageClosure1x1(
    private val closure: SelectComponentPresenterOnLoadPageClosure
) : suspend (EmitListener<Pair<List<ComponentData>, Meta>>) -> Pair<List<ComponentData>, Meta> {

    override suspend fun invoke(listener: EmitListener<Pair<List<ComponentData>, Meta>>): Pair<List<ComponentData>, Meta> {
        val presenter = closure.presenter
        val id = presenter.currentId ?: presenter.arguments.id
        return presenter.pageInteractor.getItems(id, presenter.arguments.parentId, closure.page, presenter.query)
    }
}
