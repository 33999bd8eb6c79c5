/*
 * Invoked on a ComponentData, it adds one test level's components, building each test entry from
 * two prebuilt maps: tests grouped by level id and statistics keyed by test id. Lookups touch only
 * those maps, so the caller must fill them before invoking. A test with no statistic gets defaults
 * (not checking, turn 0, score 0), so it still appears in the list.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent

// Fills the components of one test level: its id, title and the sorted tests that have questions
internal class TestListInteractorGetItemsFromDatabaseInlinedMapLambda1(
        internal val level: TestLevel,
        internal val interactor: TestListInteractor,
        private val testsByLevelId: Map<Int, List<Test<*>>>,
        private val statisticsByTestId: Map<Int, TestStatistic>) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        // The unary plus calls below run against the receiver, so every component is added to the
        // ComponentData passed in.
        with(receiver) {
            +IdComponent(level.id)
            +TitleComponent(
                    title = level.name
            )
            +ListComponent(
                    tests(level.id).filter { it.questions.isNotEmpty() }.map { test ->
                        val testStatistic = testStatistic(test.id)
                        // Progress is the user's share of the maximum score. For example,
                        // maxScores 20 and userScores 5 give 100 / 20 * 5 = 25f, and a missing
                        // statistic gives 0 times the ratio.
                        ComponentData(
                                TestListInteractorGetItemsFromDatabaseInlinedMapLambda1x2(
                                        test = test,
                                        isChecking = testStatistic?.isChecking ?: false,
                                        maxTurn = test.turnsCount,
                                        currentTurn = testStatistic?.currentTurn ?: 0,
                                        settings = test.testSettings,
                                        maxScores = test.maxScores,
                                        currentScores = testStatistic?.userScores ?: 0,
                                        progress = 100f / test.maxScores.toFloat() * (testStatistic?.userScores
                                                ?: 0),
                                        percentGood = test.testSettings?.percentGood ?: 0,
                                        parent = this@TestListInteractorGetItemsFromDatabaseInlinedMapLambda1
                                )
                        )
                    }
            )
        }
    }

    /**
     * A level id with no entry in the map yields an empty list, so the level still gets an empty
     * ListComponent. Present lists are ordered by the comparator rather than kept in map order.
     */
    private fun tests(levelId: Int): List<Test<*>> = testsByLevelId[levelId]?.sortedWith(TestListInteractorGetItemsFromDatabaseInlinedMapLambda1x1())
            ?: emptyList()

    /**
     * Returns null when no statistic was recorded for the test, and the caller replaces that null
     * with defaults.
     */
    private fun testStatistic(testId: Int): TestStatistic? = statisticsByTestId[testId]
}
