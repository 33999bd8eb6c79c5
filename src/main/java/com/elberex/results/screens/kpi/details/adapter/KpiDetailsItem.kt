package com.elberex.results.screens.kpi.details.adapter

/**
 * Кол-во баллов и список изменений баллов по кпи (ачивки, штрафы и тп)
 */
open class KpiDetailsItem(val type: Int) {
    /**
     * View type ids; every value other than action is treated as a header by the adapter.
     */
    companion object {
        const val header = 0
        const val date = 1
        const val action = 2
    }
}
