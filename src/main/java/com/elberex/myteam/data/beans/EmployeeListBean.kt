/*
 * Employee list row that turns a raw chief flag into a boolean, lazily totals per-module progress
 * counts and sorts by order.
 */
package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image

class EmployeeListBean(
    val id: Int,
    val name: String = "",
    val image: Image = Image(),
    val order: Int = 0,
    val progress: List<EmployeesProgress> = listOf(),
    val lastActiveDate: String = "",
    val employeesCount: Int = 0,
    isChief: Int = 0
) : Comparable<EmployeeListBean> {

    companion object {
        const val TYPE_TOP_MANAGER = 0
        const val TYPE_MANAGER = 1
        const val TYPE_EMPLOYEE = 2
    }

    /**
     * Only a raw value of 1 means chief; any other number gives false.
     */
    val isChief = isChief == 1

    val totalFailedMaterials by lazy {
        progress.sumBy { it.amount.fail }
    }

    val totalPassedMaterials by lazy {
        progress.sumBy { it.amount.success }
    }

    /**
     * Two modules with counts 1+2+3 and 0+1+4 give 11.
     */
    val totalMaterials by lazy {
        progress.sumBy {
            it.amount.let { progress ->
                progress.notStarted + progress.fail + progress.success
            }
        }
    }

    override fun compareTo(other: EmployeeListBean): Int = order compareTo other.order

    fun filter(search: String): Boolean {
        val name = name.lowercase()
        // Trimming strips spaces and control characters at both ends, so a blank query becomes
        // empty and matches every name.
        val search = search.lowercase().trim { it <= ' ' }

        return name.contains(search)
    }
}
