/*
 * Shows a task's optional image and its description. An analytics event is logged each time the
 * sheet is shown.
 */
package com.elberex.tasks.screens.details_info

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService

class TasksDetailsInfoPresenter :
    Presenter<TasksRouter, TasksDetailsInfoView, Interactor, TasksDetailsInfoArguments>() {

    private val tasksAnalyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    override fun showed() {
        super.showed()
        tasksAnalyticService.sendTaskDescriptionOpenEvent()
    }

    override fun viewCreated() {
        super.viewCreated()
        // The image is shown only when it is present and hasAnySize() is true. A null image, or
        // one without sizes, hides the image area.
        arguments?.image?.let {
            val anotherImage = if (it.hasAnySize()) it else null
            if (anotherImage == null) {
                view.hideImage()
            } else {
                view.showImage(anotherImage)
            }
        } ?: view.hideImage()
        view.setDescription(arguments.description)
    }

    fun onImageClick() {
        // Image clicks only reach here after showImage has attached the listener. So a hidden
        // image never opens the image screen.
        arguments.image?.run {
            router.startImageScreen(this)
        }
    }
}
