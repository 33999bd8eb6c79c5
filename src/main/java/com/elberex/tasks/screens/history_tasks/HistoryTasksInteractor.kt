/*
 * Loads one page of answers from TasksApiService and turns each answer into a ComponentData bundle
 * of indicator, id, description, timestamps and optional markers. mapList then regroups such
 * bundles by day and adds a date header before each group. The three services are taken from the
 * application's assembly when the interactor is built.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DayTimestampComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.services.TasksApiService

import java.util.Calendar

class HistoryTasksInteractor : Interactor() {

    private val tasksApiService: TasksApiService =
        BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)

    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    suspend fun getAnswersByPage(page: Int): Pair<List<ComponentData>, MetaAnswers> {
        val apiResponse = tasksApiService.getAnswersByPage(page)
        // A null success gives an empty list with a default MetaAnswers, and a success with null
        // answers gives an empty list, so this method never reports failure to its caller.
        return apiResponse.success?.let {
            val list = it.answers?.map { dto ->
                ComponentData().apply {
                    plusAssign(IndicatorComponent(dto.status))
                    plusAssign(IdComponent(dto.id))
                    plusAssign(DescriptionComponent(dto.task.name))
                    plusAssign(TimestampComponent(dto.createdAt))
                    // The day value from timeHandler becomes the grouping key that mapList uses.
                    plusAssign(DayTimestampComponent(timeHandler.getDay(dto.createdAt)))
                    // The flags arrive as integers, and only the exact value 1 adds the marker.
                    if (dto.hasStatusChanged == 1) plusAssign(HasStatusChangedComponent)
                    if (dto.hasComment == 1) plusAssign(HasCommentComponent)
                }
            } ?: listOf<ComponentData>()
            list to it.meta
        } ?: listOf<ComponentData>() to MetaAnswers()
    }

    private fun getDay(time: Long): Long {
        return Calendar.getInstance().apply {
            timeInMillis = time * 1000
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        }.timeInMillis
    }

    // Groups items by day and puts a date header item before each group
    fun mapList(list: List<ComponentData>) = mutableListOf<ComponentData>().also { result ->
        list.groupBy { (it.data[DayTimestampComponent::class.java] as? DayTimestampComponent)?.timeMs }.forEach { (_, items) ->
            result += ComponentData().apply {
                // The header takes the full timestamp of the first item in its group, or 0 if that
                // item has none. groupBy keeps the order in which days first appear, and items
                // without a day component form one shared null-key group.
                plusAssign(TimestampComponent((items.first().data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0))
                plusAssign(IsDateComponent)
            }
            // Items keep their relative order under their header. For example, inputs dated A, B,
            // A become header A, A1, A2, header B, B1.
            result += items
        }
    }.toList()
}
