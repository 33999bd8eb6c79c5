/*
 * Puts a confirmation step in front of an action: when invoked, it shows the view's
 * deleting-statistics warning with both strings of the pair. Only on confirmation does it run the
 * command and then clear the old company id; the source is ignored.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.core.services.repository.Source

internal class LoginPresenterCheckOldCompanyForUnitedBuildClosure(
    private val presenter: LoginPresenter,
    private val command: () -> Unit
) : suspend (Pair<String, String>, Source) -> Unit {

    override suspend fun invoke(data: Pair<String, String>, source: Source) {
        presenter.view.showWarningDeletingStatistics(
            data.first, data.second
        ) {
            command()
            presenter.interactor.clearOldCompanyId()
        }
    }
}
