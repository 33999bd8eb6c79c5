/*
 * Sets up a repository run that fetches a user count through a separate closure given this
 * instance. On success the presenter's view shows the count on the button. Errors only print their
 * stack trace.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class EmployeesFilterPresenterInvalidateUserCountClosure(val presenter: EmployeesFilterPresenter) :
    (RunnableEmitBuilder<Int>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<Int>) {
        builder.execute(EmployeesFilterPresenterInvalidateUserCountClosure1x1(this))
        builder.onSuccess { userCount, _ ->
            presenter.view.showUserCountButtonProgress()
            presenter.view.setUserCountButtonValue(userCount)
            // A count of zero disables the button; any other value enables it.
            if (userCount == 0) {
                presenter.view.setUserCountButtonDisabled()
            } else {
                presenter.view.setUserCountButtonEnabled()
            }
        }
        builder.onError { error ->
            error.printStackTrace()
        }
    }
}
