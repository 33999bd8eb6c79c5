/*
 * Navigation for the tasks module. start turns an optional deeplink into screens queued through
 * addScreenToBuffer, and the public methods push, replace or rewind screens on the shared router.
 * With no deeplink the wrapper screen becomes root. A deeplink is parsed into a tab and an
 * optional task id, which opens the history or tasks tab and then the detail screen for that id.
 * Tablet layout changes two flows: leaving answer details first switches the main screen to the
 * tasks tab, and completion is pushed instead of replacing the current screen.
 */
package com.elberex.tasks

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.barcode.BarCodeArguments
import com.elberex.core.screens.barcode.BarCodeScannerScreen
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.deeplinks.TasksParser
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.details_info.TasksDetailsInfoArguments
import com.elberex.tasks.screens.details_info.TasksDetailsInfoScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationArguments
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.main.TasksMainScreen
import com.elberex.tasks.screens.process.TasksDetailsArguments
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListArguments
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.tasks.screens.stub.TasksWrapperScreen

import javax.inject.Inject

class TasksRouter @Inject constructor(
        router: Router<Screen<*, *, *, *, *>>,
        @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * One parser per router instance, used only by start.
     */
    private val parser = TasksParser()

    override fun start(deeplink: Deeplink?) {
        if (deeplink == null) {
            addScreenToBuffer {
                startHomeScreen()
            }
            return
        }

        // Tab values other than HISTORY and TASKS buffer nothing, so such a deeplink opens no
        // screen at all.
        parser.parse(deeplink).also {
            when (it.tab) {
                WebUrlConsts.Tab.HISTORY -> {
                    addScreenToBuffer {
                        startHistoryTabScreen()
                    }
                    // Example: HISTORY with task id 42 buffers the history tab first, then answer
                    // details for 42 above it. Without an id, only the tab is opened.
                    it.taskId?.let { taskId ->
                        addScreenToBuffer { startAnswerDetailsScreen(taskId) }
                    }
                }
                WebUrlConsts.Tab.TASKS -> {
                    addScreenToBuffer {
                        startHomeScreen()
                    }

                    it.taskId?.let { taskId ->
                        addScreenToBuffer { startTaskDetailsScreen(taskId) }
                    }
                }
                else -> {
                }
            }

        }
    }

    private fun startHomeScreen() = setRoot(TasksWrapperScreen::class.java)

    private fun startHistoryTabScreen() {
        // When nothing is shown yet, the wrapper is first set as root, so there can be a main
        // screen whose tab gets switched.
        if (getCurrentScreen() == null)
            startHomeScreen()
        // Does nothing unless getMainScreenOrNull finds a TasksMainScreen.
        getMainScreenOrNull()?.startTabAnswersScreen()
    }

    fun startTaskDetailsScreen(id: Int) {
        forward(
                TasksDetailsScreen::class.java,
                TasksDetailsArguments(id)
        )
    }

    fun startTaskDetailsScreenFromAnswersDetails(id: Int) {
        // On tablets, the tasks tab is selected before the details screen is pushed; on phones,
        // only the push happens.
        if (isTablet) getMainScreenOrNull()?.startTabTasksScreen()
        startTaskDetailsScreen(id)
    }

    fun startTaskDetailsInfoScreen(image: Image?, description: String) {
        forward(
                TasksDetailsInfoScreen::class.java,
                TasksDetailsInfoArguments(
                        image,
                        description
                )
        )
    }

    fun startBarcodeScanScreen(function: (String?) -> Unit) {
        // The scanner returns its result through this callback, and the result may be null.
        forward(BarCodeScannerScreen::class.java, BarCodeArguments(function))
    }

    fun startTaskCompleteScreen(id: Int, task: TaskDto) {
        // On tablets the complete screen stacks above the current one; otherwise it replaces the
        // current screen.
        if (isTablet) {
            forward(TaskCompleteScreen::class.java, TaskCompleteArguments(id, task))
        } else replace(TaskCompleteScreen::class.java, TaskCompleteArguments(id, task))

    }

    fun startAnswerDetailsScreen(id: Int) {
        forward(
                HistoryTaskDetalizationScreen::class.java,
                HistoryTaskDetalizationArguments(
                        id,
                        ""
                )
        )
    }

    /**
     * The safe casts give null unless the current screen is a TasksWrapperScreen whose inner
     * screen is a TasksMainScreen.
     */
    private fun getMainScreenOrNull() =
            (getCurrentScreen() as? TasksWrapperScreen)?.screen as? TasksMainScreen

    fun startImageScreen(image: Image) {
        forward(
                FullImageScreen::class.java,
                FullScreenImageArguments(image)
        )
    }

    fun backToMainScreen() {
        back("home")
    }

    fun startProfileScreen() {
        // Profile opening goes through the launcher from the assembly, not through this router's
        // own stack.
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
                .startProfile()
    }

    fun startDropdownScreen(id: Int, options: List<ComponentData>) {
        forward(
            DropDownListScreen::class.java,
            DropDownListArguments(id, options)
        )
    }
}
