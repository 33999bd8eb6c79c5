/*
 * Wraps a list of MonthFocus items under the items field.
 */
package com.elberex.core.view.results_widget

class ResponseMonthFocus(val items: List<MonthFocus>)
