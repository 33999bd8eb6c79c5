/*
 * Holds a fixed list of Work jobs, here only DeleteWork, and schedules each in list order.
 */
package com.elberex.services

class WorkManagerScheduler  {
    val listScheduler: List<Work> = listOf(DeleteWork())

    fun schedule() {
        listScheduler.forEach { it.schedule() }
    }
}
