/*
 * Checks how offline and online statistics for the same material id merge into one row. The
 * offline percent and status win when the offline percent is not lower than the online one. The
 * attempt comes from the offline row in both cases, and points stay from the online row.
 */
package com.elberex.learningprograms.data.db

import com.elberex.learningprograms.data.db.providers.MaterialStatisticMerger
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import org.junit.Assert.assertEquals
import org.junit.Test

class MaterialStatisticMergerTest {

    private fun online(percent: Int) = LearningProgramMaterialStatistic().apply {
        id = 7; this.percent = percent; status = "in_progress"; attempt = 2; points = 5
    }

    private fun offline(percent: Int) = ProgramMaterialOfflineStatistic().apply {
        id = 7; this.percent = percent; status = "completed"; attempt = 3; points = 1
    }

    @Test
    fun offlineProgressWinsWhenItsPercentIsNotLower() {
        // Online 40 and offline 80: the offline percent, status and attempt 3 win, and points stay
        // at the online 5.
        val merged = MaterialStatisticMerger().mergeList(listOf(online(40)), listOf(offline(80))).single()
        assertEquals(80, merged.percent)
        assertEquals("completed", merged.status)
        assertEquals(3, merged.attempt)
        assertEquals(5, merged.points)
    }

    @Test
    fun onlineProgressStaysWhenOfflinePercentIsLower() {
        // Online 90 beats offline 80, so percent and status stay online, yet attempt still reads 3
        // from the offline row.
        val merged = MaterialStatisticMerger().mergeList(listOf(online(90)), listOf(offline(80))).single()
        assertEquals(90, merged.percent)
        assertEquals("in_progress", merged.status)
        assertEquals(3, merged.attempt)
    }
}
