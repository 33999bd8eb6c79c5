/*
 * Turns search text changes into one callback, made once the trimmed text has stayed the same for
 * timeout milliseconds. Coroutines run on the main dispatcher.
 */
package com.elberex.core.view

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class DebouncedQueryTextListener(val timeout: Long = 1000L)
    : SearchView.OnQueryTextListener, CoroutineScope {

    private var searchFor = ""

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onQueryTextSubmit(query: String) = true

    override fun onQueryTextChange(newText: String): Boolean {
        val searchText = newText.trim()
        if (searchText == searchFor) {
            return true
        }

        searchFor = searchText

        // Typing a at 0 ms and then ab at 400 ms, with the 1000 ms default, drops the first
        // wake-up because searchFor is ab by then. It reports ab at 1400 ms.
        launch {
            delay(timeout)
            if (searchText != searchFor) {
                return@launch
            }
            onQueryDebounce(searchText)
        }

        return true
    }

    abstract fun onQueryDebounce(text: String)
}
