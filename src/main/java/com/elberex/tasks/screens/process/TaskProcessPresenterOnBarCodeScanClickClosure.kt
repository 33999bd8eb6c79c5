/*
 * Handles the answer to the barcode scanner prompt. On consent it opens the scan screen through
 * the router, which must be a TasksRouter or the cast throws, and writes the scanned value into
 * the item's input.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.tasks.TasksRouter

internal class TaskProcessPresenterOnBarCodeScanClickClosure(
        private val presenter: TaskProcessPresenter,
        private val item: ComponentData) : ((Boolean) -> Unit) {
    override fun invoke(userAgree: Boolean) {
        if (userAgree) {
            (presenter.router as TasksRouter).startBarcodeScanScreen { barcode ->

                (item.data[UserInputComponent::class.java] as? UserInputComponent)?.takeIf { barcode != null }?.let {
                    it.input = barcode!!
                    presenter.onInputField(item)
                    presenter.tasksAnalyticService.sendScanSuccessEvent()
                }

                // This runs even when the barcode is null or the item has no UserInputComponent,
                // so the row is then redrawn unchanged.
                presenter.view.refreshItem(item)
            }
        }
    }
}
