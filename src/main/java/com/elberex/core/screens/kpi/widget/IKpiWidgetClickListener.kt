/*
 * Callback contract for reacting to a click on the KPI widget.
 */
package com.elberex.core.screens.kpi.widget

interface IKpiWidgetClickListener {
    fun onKpiWidgetClick()
}
