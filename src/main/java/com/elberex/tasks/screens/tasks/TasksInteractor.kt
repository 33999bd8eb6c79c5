/*
 * Fetches one page of tasks from the API service and turns each task into a component bundle for
 * the list, returned together with the page metadata. The service, the network-state provider and
 * the string provider are taken from the application assembly when the interactor is built. When
 * the response has no success payload, it returns an empty list with a default MetaTasks.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toHtml
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaTasks
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class TasksInteractor : Interactor() {

    private val tasksApiService = BaseApp.getApplication().assembly
            .getInstance(TasksApiService::class.java)

    private val networkStateProvider = BaseApp.getApplication().assembly
            .getInstance(NetworkStateProvider::class.java)

    private val stringProvider = BaseApp.getApplication().assembly
    .getInstance(TasksStringProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Runs on the caller's dispatcher, and the presenter calls it on IO. A success whose task list
     * is null gives an empty list but still carries the response meta.
     */
    suspend fun getTasksByPage(page: Int): Pair<List<ComponentData>, MetaTasks> {
        val result = tasksApiService.getTasksByPage(page)
        var data = emptyList<ComponentData>()
        var meta = MetaTasks()

        result.success?.let { tasks ->
            data = tasks.tasks?.map {

                val componentData = ComponentData()
                componentData += IdComponent(it.id)
                componentData += TitleComponent(it.name.orEmpty())
                // When the answer limit is reached, the description shows the re-execution text
                // for the limit type instead of the task's own description rendered from HTML. A
                // missing type is passed as an empty string.
                componentData += DescriptionComponent(
                        if (it.isAnswersLimitReached == 1) {
                            stringProvider.getRelativeDateReexecution(it.answersLimitType ?: "")
                        } else {
                            it.description?.toHtml()?.toString().orEmpty()
                        }
                )
                // Flags are added only when the server sends exactly 1. Any other value, null
                // included, leaves them out, and the comparator treats that as a difference.
                if (it.isNew == 1) {
                    componentData += IsNewComponent
                }
                if (it.isAnswersLimitReached == 1) {
                    componentData += IsAnswersLimitReachedComponent
                }
                it.answersLimitType?.let { type ->
                    componentData += TypeLimitComponent(type)
                }
                return@map componentData
            }.orEmpty()
            meta = tasks.meta
        }
        return data to meta
    }
}
