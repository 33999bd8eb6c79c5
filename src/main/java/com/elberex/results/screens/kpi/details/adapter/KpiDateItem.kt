/*
 * Holds a date row that the adapter treats as a sticky header.
 */
package com.elberex.results.screens.kpi.details.adapter

class KpiDateItem(
    val date: Long,
    var points: Float
) : KpiDetailsItem(KpiDetailsItem.date)
