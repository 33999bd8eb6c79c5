/*
 * A function that returns, on every invocation, the same widget it was built with.
 */
package com.elberex.profile.screens.profile

internal class ProfileMainInteractorGetLocalWidgetsClosure3(private val results: com.elberex.core.view.results_widget.Widget) : () -> com.elberex.core.view.results_widget.Widget {

    override fun invoke(): com.elberex.core.view.results_widget.Widget = results
}
