/*
 * Turns a task fetched from the tasks API into a tree of ComponentData nodes for the task-process
 * screen, and passes field validation, answer sending, file upload, new-flag clearing, favorite
 * updates and server time requests straight through to services. The three services are fetched
 * from the application assembly once, at construction, and shared by every method. getTaskById
 * builds a root node of task-level flags plus a ListComponent whose first entry is the description
 * node from mapTaskDescription, followed by one node per field unless the answer limit is reached.
 */
package com.elberex.tasks.screens.process

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.taskFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.services.CountingRequestBody
import com.elberex.tasks.services.TasksApiService

class TaskProcessInteractor: Interactor() {

    private val apiService: TasksApiService

    private val networkStateProvider: NetworkStateProvider

    private val favoritesService: FavoritesService

    /**
     * The assembly must already hold TasksApiService, NetworkStateProvider and FavoritesService
     * when this interactor is constructed, since they are resolved here rather than on first use.
     */
    init {
        apiService = BaseApp.application.assembly.getInstance(TasksApiService::class.java)
        networkStateProvider = BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
        favoritesService = BaseApp.application.assembly.getInstance(FavoritesService::class.java)
    }

    /**
     * Yields null when the response has no success body or no task inside it; otherwise yields the
     * built root node.
     */
    suspend fun getTaskById(id: Int) = apiService.getTaskById(id).success?.task?.let { dto ->
        ComponentData {
            +IdComponent(dto.id)
            if (dto.isNew.toBoolean()) {
                +IsNewComponent
            }
            +TaskSendingGeolocationComponent(
                dto.isRequiredSendingGeolocation.toBoolean(),
                dto.isGeolocationWhenStarting.toBoolean(),
                dto.isGeolocationWhenSending.toBoolean()
            )
            dto.name?.let { +TitleComponent(it) }
            dto.answersLimitType?.let { +TypeStringComponent(it) }
            if (dto.isFavorite.toBoolean()) {
                +IsFavoriteComponent
            }

            // The child list always starts with the description node at index 0, and field nodes
            // follow in server order; filterNotNull below drops any nulls before the list is
            // wrapped.
            val components = mutableListOf<ComponentData?>()
            components.add(0, mapTaskDescription(dto))

            // When the limit is reached, the root only gains the flag and the child list holds
            // just the description node, so no field nodes are built.
            if (dto.isAnswersLimitReached.toBoolean()) {
                +IsAnswersLimitReachedComponent
            } else {
                dto.fields?.map { field ->
                    ComponentData {
                        +IdComponent(field.id)

                        // A missing name or hint becomes an empty string, so every field node
                        // carries a title, a description and an empty user input.
                        val name = field.name ?: ""

                        if (field.isRequired == 1) {
                            +IsRequiredComponent
                        }

                        +TitleComponent(name)

                        +DescriptionComponent(field.hint ?: "")

                        +UserInputComponent("")

                        // Only a multiple_choice field with displayAsDropdown equal to 1 is
                        // retyped as "dropdown_multiple_choice". The checks below still compare
                        // the raw field.type, so such a field also gets the multiple-choice and
                        // commenting flags.
                        val type = if (field.type == "multiple_choice" && field.displayAsDropdown == 1) {
                            "dropdown_multiple_choice"
                        } else {
                            field.type ?: ""
                        }

                        +TypeStringComponent(type)

                        if (field.type == "multiple_choice") {
                            if (field.isMultipleChoiceAllowed != null && field.isMultipleChoiceAllowed.toBoolean()) {
                                +IsMultipleChoiceComponent
                            }

                            if (field.isCommentAllowed != null && field.isCommentAllowed.toBoolean()) {
                                +IsAllowCommentingComponent
                            }
                        }

                        if (field.options != null) {
                            // The type id depends only on the field's flag, so all options of one
                            // field share it. For example, a field allowing several choices gives
                            // every option 1.
                            val items = field.options.map { item ->
                                ComponentData {
                                    +IdComponent(item.id)
                                    +TitleComponent(item.answer)

                                    // 1 when several options may be chosen, 2 for a single choice
                                    val multipleChoice = if (field.isMultipleChoiceAllowed.toBoolean()) {
                                        1
                                    } else {
                                        2
                                    }

                                    +TypeIdComponent(multipleChoice)
                                }
                            }
                            +ListComponent(items)
                        }

                        // A dropdown field of any type is made clickable, as is every datetime
                        // field.
                        if (field.type == "datetime" || field.displayAsDropdown == 1) {
                            +ClickableComponent()
                        }

                        // A field with isRequired equal to 1 carries both IsRequiredComponent and
                        // IsNecessarilyComponent.
                        if (field.isRequired == 1) {
                            +IsNecessarilyComponent
                        }

                        if (field.isScanAvailable == 1) {
                            +IsScanEnabledComponent
                        }

                        if (field.isCameraOnly.toBoolean()) {
                            +IsCameraOnlyComponent
                        }

                        if (field.isCompileGeolocation.toBoolean()) {
                            +IsCompileGeolocationComponent
                        }
                    }
                }?.let { components.addAll(it) }
            }

            +ListComponent(components.filterNotNull())
        }
    }

    /**
     * Builds the node that heads the child list: a "description" type tag, the optional
     * description text and image, answer progress and the limit flag.
     */
    fun mapTaskDescription(dto: TaskDto) = ComponentData {
        +TypeStringComponent("description")

        dto.description?.let {
            +DescriptionComponent(it)
        }

        +dto.image?.let { ImageComponent(it) }

        // A missing count or limit falls back to 0. For example, answersCount 3 with answersLimit
        // null gives ProgressComponent(3.0, 0.0).
        val count = dto.answersCount?.toFloat() ?: 0f
        val limit = dto.answersLimit ?: 0

        +ProgressComponent(count, limit.toFloat())

        // The limit flag appears here as well as on the root, so a screen reading only the
        // description node still sees it.
        if (dto.isAnswersLimitReached.toBoolean()) {
            +IsAnswersLimitReachedComponent
        }
    }

    suspend fun isFieldValid(taskId: Int, fieldId: Int, value: String) =
        apiService.validateField(taskId, fieldId, value)

    suspend fun sendAnswers(
        id: Int,
        fields: Map<Int, Answer>,
        timeAndLocationRequestPart: TimeAndLocationRequestPart
    ) = apiService.sendAnswers(id, fields, timeAndLocationRequestPart)

    /**
     * When offline the request is skipped without retry or error, so the task stays marked new on
     * the server.
     */
    suspend fun clearIsNew(id: Int) {
        if (isOnline()) apiService.clearIsNew(id)
    }

    fun isOnline() = networkStateProvider.isConnected()

    suspend fun fileUpload(
        id: Int,
        filePath: String,
        listener: CountingRequestBody.ProgressListener
    ) = apiService.uploadFile(id, filePath, listener)

    /**
     * A null id or name becomes 0 or an empty string before the favorite entry is built; the image
     * is passed on as it is, null or not.
     */
    suspend fun setFavorite(id: Int?, name: String?, image: Image?, isFavorite: Boolean) {
        favoritesService.updateFavorite(
            taskFavorite(
                id ?: 0,
                name ?: "",
                image,
                isFavorite
            )
        )
    }

    suspend fun getTimeInMillis() = apiService.getTimeInMillis()

}
