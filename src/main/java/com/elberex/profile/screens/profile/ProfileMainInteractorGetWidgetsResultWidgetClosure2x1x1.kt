/*
 * True for result rows whose amount totals 0; getWidgets removes these rows from the results
 * widget.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

internal object ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1 : (ResultData) -> Boolean {

    override fun invoke(it: ResultData): Boolean = it.amount.total == 0
}
