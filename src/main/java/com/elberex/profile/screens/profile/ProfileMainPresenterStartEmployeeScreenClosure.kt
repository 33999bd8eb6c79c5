/*
 * Suspend block that finds the employee with the given id among the current user's employee detail
 * entries and wraps it as navigation arguments. It then asks the router to open the employee
 * screen of the team module. Any failure is passed to the view.
 */
package com.elberex.profile.screens.profile

import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProfileMainPresenterStartEmployeeScreenClosure(private val presenter: ProfileMainPresenter,
                                private val id: Int
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            var args: EmployeeDetailsArgument? = null
            // The lookup runs on the IO dispatcher and is keyed by the signed-in user's id.
            val argsBean = withContext(Dispatchers.IO) {
                presenter.interactor.getEmployeeDetailArgs(presenter.userStorage.user.id)
            }
            // No match leaves args null, and the screen is still opened with null.
            val bean = argsBean.firstOrNull { it.id == id }
            bean?.let { employeeBean ->
                args = EmployeeDetailsArgument(employeeBean,
                        HeaderData(employeeBean.name, employeeBean.lastActiveDate),
                        presenter.userStorage.user.id, true)
            }
            val moduleConfiguration = presenter.configurationManager.getSupportModuleConfiguration("team")

            // Navigation happens only when the team module configuration exists and has an id;
            // otherwise nothing opens.
            moduleConfiguration?.id?.let { moduleId ->
                presenter.router.startEmployeeScreen(moduleId, args)
            }
        } catch (th: Throwable) {
            presenter.view.showError(th)
        }
    }
}
