/*
 * Checks how ResultsParser reads the tab from the path segment after the module's id, and the
 * learning filter and its module id from the query. Both parsers share one Deeplink object, so
 * ModuleLinkParser's call must come first.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResultsParserTest {

    /** The module parser takes the module's segments first; the results parser reads the rest. */
    private fun parse(link: String) = Deeplink(link).let {
        ModuleLinkParser().parse(it)
        ResultsParser().parse(it)
    }

    @Test
    fun tabFromTheSegmentAndLearningFilterFromTheQuery() {
        assertEquals(WebUrlConsts.Tab.CERTIFICATES, parse("https://portal.example/app/results/7/certificates").tab)
        assertEquals(WebUrlConsts.Tab.KPI, parse("https://portal.example/app/results/7/kpi").tab)

        val learning = parse("https://portal.example/app/results/7/learning?filter=LearningPrograms&filter_module_id=4")
        assertEquals(WebUrlConsts.Tab.LEARNING, learning.tab)
        assertEquals(WebUrlConsts.Filter.LearningPrograms, learning.filter)
        // filter_module_id is read as the Int 4.
        assertEquals(4, learning.filterModuleId)

        // Without a tab segment the learning tab opens unfiltered.
        val bare = parse("https://portal.example/app/results/7")
        assertEquals(WebUrlConsts.Tab.LEARNING, bare.tab)
        assertEquals(WebUrlConsts.Filter.None, bare.filter)
        assertNull(bare.filterModuleId)
    }

    @Test
    fun anUnknownFilterOpensTheLearningTabUnfiltered() {
        val link = parse("https://portal.example/app/results/7/learning?filter=training&filter_module_id=4")
        assertEquals(WebUrlConsts.Tab.LEARNING, link.tab)
        // An unrecognized filter value gives a null filter, not Filter.None. filter_module_id is
        // still read on its own.
        assertNull(link.filter)
        assertEquals(4, link.filterModuleId)
    }
}
