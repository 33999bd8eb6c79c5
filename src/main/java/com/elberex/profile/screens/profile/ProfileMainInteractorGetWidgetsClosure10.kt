/*
 * A predicate that is true when the widget's id appears in the list given at construction.
 */
package com.elberex.profile.screens.profile

internal class ProfileMainInteractorGetWidgetsClosure10(private val removeWidgetsById: List<Any?>) : (com.elberex.core.view.results_widget.Widget) -> Boolean {

    override fun invoke(it: com.elberex.core.view.results_widget.Widget): Boolean = removeWidgetsById.contains(it.id)
}
