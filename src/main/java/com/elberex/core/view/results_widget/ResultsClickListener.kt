/*
 * Callback for a click on all results, or on results filtered by a ResultType.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ResultType

interface ResultsClickListener {
    fun onResultsClick()
    fun onResultsFilteredClick(type: ResultType)
}
