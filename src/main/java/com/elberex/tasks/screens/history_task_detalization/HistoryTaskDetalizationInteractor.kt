/*
 * Loads the answer details for one task by id, turns them into a ComponentData tree for the
 * screen, and can clear the answer's new mark when online. getDetails calls the tasks API. A
 * missing success payload yields an empty ComponentData. Otherwise the root holds the limit flag,
 * task id, task name, status, formatted creation date and optional comment, plus a ListComponent
 * with one child per answer field. Each field child carries its options (all disabled, selected
 * ones first), type tags, title, value and file size. clearIsNew sends no request when the network
 * provider reports no connection.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetailizationType.Companion.FIELD_VALUE
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetailizationType.Companion.TYPE_MULTIPLE_CHOICE
import com.elberex.tasks.services.TasksApiService

class HistoryTaskDetalizationInteractor : Interactor() {

    /**
     * Dependencies are pulled from the application assembly when the interactor is constructed, so
     * BaseApp must be set up before this interactor is created.
     */
    private val apiService: TasksApiService =
            BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val stringProvider: TasksStringProvider =
        BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * When success is null, callers get an empty ComponentData rather than null, so the screen
     * always receives a tree to render.
     */
    suspend fun getDetails(id: Int) =
        when (val data = apiService.getAnswersDetails(id).success) {
            null -> ComponentData()
            else -> {
                ComponentData {
                    // The limit flag is an integer, and only the value 1 adds the marker, so 0 or
                    // any other number leaves it out.
                    when (data.answer.task.isAnswersLimitReached) {
                        1 -> +IsAnswersLimitReachedComponent
                    }
                    +IdComponent(data.answer.task.id)
                    +TitleComponent(data.answer.task.name ?: "")
                    +IndicatorComponent(data.answer.status)
                    +DescriptionComponent(stringProvider.getDateWithInTime(data.answer.createdAt))
                    // Both null and empty comments are skipped, so no blank CommentComponent is
                    // added to the root.
                    val comment = data.answer.comment
                    if (comment != null) {
                        if (comment.isNotEmpty()) {
                            +CommentComponent(comment)
                        }
                    }

                    +ListComponent(
                        mutableListOf<ComponentData>().apply {
                            // One child is built per field, in the order the API returns the
                            // fields.
                            addAll(data.answer.fields.map {
                                // Options are sorted by whether their id is missing from
                                // optionIds, and false sorts before true, so selected options come
                                // first; sortedWith keeps the original order inside each group.
                                // For example, option ids 1, 2, 3 with optionIds [3] give 3, 1, 2.
                                // When optionIds is null, both keys compare equal and nothing is
                                // checked; when options is null, the list is empty.
                                ComponentData {
                                    if (it.type == TYPE_MULTIPLE_CHOICE) {
                                        // Признак множественного выбора
                                        if (it.isMultipleChoiceAllowed?.toBoolean() == true) {
                                            +IsMultipleChoiceComponent
                                        }

                                        // Вывод общего комментария по вопросу
                                        val fieldComment = it.comment
                                        if (fieldComment != null) {
                                            if (fieldComment.isNotEmpty()) {
                                                +CommentComponent(fieldComment)
                                            }
                                        }
                                    }

                                    // Сортировка вариантов ответа: выбранные первыми
                                    +ListComponent(
                                        it.options?.sortedWith(Comparator { first, second ->
                                            compareValues(
                                                it.optionIds?.contains(first.id) == false,
                                                it.optionIds?.contains(second.id) == false
                                            )
                                        })?.map { option ->
                                            ComponentData {
                                                +IsDisabledComponent
                                                +IdComponent(option.id)
                                                +TitleComponent(option.answer)

                                                // Status - выбран ответ или нет
                                                if (it.optionIds?.contains(option.id) == true) {
                                                    +IsCheckedComponent
                                                }
                                            }
                                        } ?: emptyList()
                                    )

                                    // Any type other than multiple choice, including file or
                                    // image, is tagged as a plain field value, while
                                    // TypeFieldComponent below keeps the raw type.
                                    val type = if (it.type == TYPE_MULTIPLE_CHOICE) {
                                        TYPE_MULTIPLE_CHOICE
                                    } else {
                                        FIELD_VALUE
                                    }
                                    +TypeStringComponent(type)

                                    // заголовок вопроса
                                    +TitleComponent(it.name)

                                    // данные из value
                                    if (it.value != null) {
                                        +DescriptionComponent(it.value)
                                    }

                                    // Информация о файлах
                                    +IsFileComponent(it.fileSize ?: 0)

                                    // Тип
                                    +TypeFieldComponent(it.type)
                                }
                            })
                        }
                    )
                }
            }
        }

    /**
     * Очистка признка answer.is_new
     */
    suspend fun clearIsNew(id: Int) {
        // Offline, no request is sent and nothing signals the skip, so the caller cannot tell
        // whether clearing happened.
        if (isOnline()) {
            apiService.clearIsNewAnswers(id)
        }
    }

    /**
     * Онлайн или нет?
     */
    private fun isOnline() = networkStateProvider.isConnected()
}
