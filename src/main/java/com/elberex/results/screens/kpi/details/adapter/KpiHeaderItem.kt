package com.elberex.results.screens.kpi.details.adapter

/**
 * Кол-во баллов
 *
 * @param points кол-во баллов
 */
class KpiHeaderItem(
    val points: String
) : KpiDetailsItem(type = header)
