/*
 * Each invocation calls getTests with order 3, returning null when no level has pending tests.
 */
package com.elberex.profile.screens.profile

internal class ProfileMainInteractorGetLocalWidgetsClosure5(private val interactor: ProfileMainInteractor) : () -> com.elberex.core.view.results_widget.Widget? {

    override fun invoke(): com.elberex.core.view.results_widget.Widget? = interactor.getTests(3)
}
