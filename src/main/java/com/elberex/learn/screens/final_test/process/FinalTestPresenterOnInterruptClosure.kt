/*
 * Runs as a suspend callback when the test is interrupted. It sends a break event, then ends the
 * session on the IO dispatcher, passing the presenter's test, its current turn and answers
 * converted from the items.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.certification.data.Question
import com.elberex.finaltest.data.common.TestCommon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Ends the current session as interrupted and returns to the sections screen. */
class FinalTestPresenterOnInterruptClosure(
    private val presenter: FinalTestPresenter,
    private val items: List<Question<*>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            analyticService.sendTestBreakEvent()
            withContext(Dispatchers.IO) {
                interactor.endSessionOnce(
                    true,
                    test as TestCommon,
                    convertToMap(items, true),
                    currentTurn
                )
            }
            // Navigation waits until endSessionOnce finishes, because withContext suspends until
            // it returns; if that call throws, the router is never reached.
            router.goBackToSections()
        }
    }
}
