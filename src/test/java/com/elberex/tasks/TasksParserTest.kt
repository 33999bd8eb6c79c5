package com.elberex.tasks

import com.elberex.core.parser.Deeplink
import com.elberex.tasks.deeplinks.TasksParser
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TasksParserTest {

    /**
     * A new parser is made on each call, so no parser state is shared between the two tests.
     */
    private fun parse(path: String) = TasksParser().parse(Deeplink("elberex://app/$path"))

    @Test
    fun historySegmentOpensHistoryWithTheTaskId() {
        val data = parse("history/5")
        assertEquals(Tab.HISTORY, data.tab)
        assertEquals(5, data.taskId)
    }

    @Test
    fun anyOtherSegmentOpensTasksAndANonNumericIdIsDropped() {
        val data = parse("tasks/abc")
        assertEquals(Tab.TASKS, data.tab)
        assertNull(data.taskId)
    }
}
