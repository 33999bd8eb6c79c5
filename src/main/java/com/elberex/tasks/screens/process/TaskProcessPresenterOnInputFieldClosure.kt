/*
 * Checks one input field's value on the IO dispatcher through the presenter's interactor, then
 * syncs the item's IsErrorComponent with the result: a success of 1 removes the marker, and any
 * error adds it, possibly after a toast. The view redraws the item only when that marker changed.
 * Any exception is printed and swallowed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.services.ErrorCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TaskProcessPresenterOnInputFieldClosure(
    private val presenter: TaskProcessPresenter,
    private val taskId: Int,
    private val fieldId: Int,
    private val value: String,
    private val item: ComponentData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = withContext(Dispatchers.IO) {
                presenter.interactor.isFieldValid(taskId, fieldId, value)
            }
            // Captured before the item is changed so the final check can tell whether the error
            // marker flipped.
            val isError = item.contains(IsErrorComponent)
            if (result.success == 1) {
                item -= IsErrorComponent
            }
            // Server error codes: task unavailable, field unavailable, limit reached
            result.error?.let {
                when (it.code) {
                    ErrorCodes.TASKS_TASK_IS_NOT_AVAILABLE -> {
                        presenter.view.showTaskNotAvailableToast()
                    }
                    ErrorCodes.TASKS_FIELD_IS_NOT_AVAILABLE -> {
                        presenter.view.showFieldNotAvailableToast()
                    }
                    ErrorCodes.TASKS_TASKS_ANSWERS_LIMIT_REACHED -> {
                        presenter.view.showLimitReachedToast()
                    }
                }
                // Set for every non-null error, including codes not matched above, and after the
                // success removal, so an error wins if both arrive.
                item += IsErrorComponent
            }
            // Example: the marker was present, success is 1 and there is no error, so the marker
            // is removed, the flags differ, and the item is selected and refreshed.
            if (isError != item.contains(IsErrorComponent)) {
                item += IsSelectedComponent
                presenter.view.refreshItem(item)
            }
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }
}
