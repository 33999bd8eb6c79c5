/*
 * Base for the comments screen's data access. Subclasses load a page of comments with its
 * pagination offset, send a comment with an optional parentId, and send id lists through
 * sendIsNew. isOnline asks the assembly's NetworkStateProvider.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    abstract suspend fun getComments(id: Int, offset: Int?, commentId: Int?): Pair<List<ComponentData>, PaginationOffsetDto>
    abstract suspend fun sendComment(id: Int, parentId: Int? = null, message: String)
    abstract suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>)

    /**
     * Options are enabled unless a subclass overrides this.
     */
    open fun isAvailableOptions(): Boolean = true

    fun isOnline() = networkStateProvider.isConnected()
}
