/*
 * Submits go to the wrapped SearchView listener at once. Text changes reach it only through
 * onQueryDebounce, driven by the DebouncedQueryTextListener base with a timeout of 500.
 */
package com.elberex.core.view

import androidx.appcompat.widget.SearchView

class OnQueryTextDebounceListener(
    private val delegate: SearchView.OnQueryTextListener,
) : DebouncedQueryTextListener(
    timeout = 500
) {

    override fun onQueryTextSubmit(query: String): Boolean =
        delegate.onQueryTextSubmit(query)

    override fun onQueryDebounce(text: String) {
        delegate.onQueryTextChange(text)
    }
}
