/*
 * Immutable row model for the KPI category list, created only through its three factories because
 * the constructor is private. The type field tells the holders which kind of row it is: header (0)
 * for the summary row, element (1) for one category. The header factories fill the total and the
 * date range, the element factory fills the amounts and the last update, and each factory sets the
 * fields it does not use to zero or empty values.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.data.common.KpiSettings
import com.elberex.core.screens.kpi.dto.KpiCategoryDto
import com.elberex.core.screens.kpi.dto.KpiList

class KpiCategoryItem private constructor(val type: Int, val id: Int, val title: String,
                                          val lastAmount: Float, val lastAmountUnit: String,
                                          val totalAmount: Float, val totalAmountUnit: String,
                                          val startUpdate: Long, val lastUpdate: Long,
                                          val kpiSettings: KpiSettings?) {
    companion object {

        /**
         * Values stored in type; both header factories use id -1, so a header row never matches a
         * category id.
         */
        const val header = 0
        const val element = 1

        @JvmStatic
        fun emptyHeader(kpiSettings: KpiSettings?) : KpiCategoryItem {
            return KpiCategoryItem(
                    KpiCategoryItem.header,
                    -1,
                    "",
                    0f,
                    "",
                    0f,
                    "",
                    0,
                    0,
                    kpiSettings)
        }

        @JvmStatic
        fun header(kpiList: KpiList, kpiSettings: KpiSettings?) : KpiCategoryItem {
            return KpiCategoryItem(
                    KpiCategoryItem.header,
                    -1,
                    "",
                    0f,
                    "",
                    kpiList.totalAmount,
                    kpiList.info.infoString,
                    kpiList.startDate,
                    kpiList.endDate,
                    kpiSettings)
        }

        /**
         * startUpdate stays 0 for categories, so only header rows carry a period start.
         */
        @JvmStatic
        fun element(element: KpiCategoryDto, kpiSettings: KpiSettings?) : KpiCategoryItem {
            return KpiCategoryItem(
                    KpiCategoryItem.element,
                    element.id,
                    element.name,
                    element.lastAmount,
                    element.lastAmountUnit,
                    element.totalAmount,
                    element.totalAmountUnit,
                    0,
                    element.lastUpdate,
                    kpiSettings)
        }
    }
}
