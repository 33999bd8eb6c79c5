/*
 * Base interactor for a component-selection list: subclasses supply parent entries and paged
 * items, and build them with the protected mappers. mapParent builds a bare id-and-title entry.
 * mapHeader builds its entry through mapChild and then appends header markers. Network state comes
 * from the app assembly on the first isOnline call.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectComponentInteractor : Interactor() {

    /**
     * Resolved lazily from the application's assembly, so the lookup runs on first use rather than
     * at construction.
     */
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    abstract suspend fun getParents(id: Int): List<ComponentData>
    /**
     * Returns a page of items together with its Meta; query may be null.
     */
    abstract suspend fun getItems(id: Int, parentId: Int, page: Int, query: String?): Pair<List<ComponentData>, Meta>

    protected fun mapParent(id: Int, title: String): ComponentData {
        return ComponentData {
            + IdComponent(id)
            + TitleComponent(title)
        }
    }

    protected fun mapHeader(id: Int, title: String, canSelect: Boolean, isRoot: Boolean): ComponentData {
        // A header always gets IsGroupComponent, since hasChild is passed as true; canSelect still
        // decides IsLastComponent.
        return mapChild(id, title, null, canSelect, true).apply {
            + IsHeaderComponent
            // Only non-root headers get the "... / " category title; a root header gets none.
            if (!isRoot) {
                + CategoryTitleComponent("... / ")
            }
        }
    }

    /**
     * Optional parts become components only when set. For example, description null, canSelect
     * true and hasChild false give id, title and IsLastComponent only.
     */
    protected fun mapChild(id: Int, title: String, description: String?, canSelect: Boolean, hasChild: Boolean): ComponentData {
        return ComponentData {
            + IdComponent(id)
            + TitleComponent(title)
            if (description != null) {
                + DescriptionComponent(description)
            }
            if (canSelect) {
                + IsLastComponent
            }
            if (hasChild) {
                + IsGroupComponent
            }
        }
    }

}
