/*
 * Clears the shown list before the first page loads when no search query is set, so browsing a
 * group starts from an empty list.
 */
package com.elberex.core.screens.select_screen

internal class SelectComponentPresenterOnLoadPageClosure1x2(
    private val closure: SelectComponentPresenterOnLoadPageClosure
) : suspend () -> Unit {

    override suspend fun invoke() {
        val presenter = closure.presenter
        if (closure.page <= 1 && presenter.query.isEmpty()) presenter.pageView.setItems(emptyList())
    }
}
