/*
 * Each invocation calls getTrainings with order 2, returning null when there are no trainings.
 */
package com.elberex.profile.screens.profile

internal class ProfileMainInteractorGetLocalWidgetsClosure4(private val interactor: ProfileMainInteractor) : () -> com.elberex.core.view.results_widget.Widget? {

    override fun invoke(): com.elberex.core.view.results_widget.Widget? = interactor.getTrainings(2)
}
