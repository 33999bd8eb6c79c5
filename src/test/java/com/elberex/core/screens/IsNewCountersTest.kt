/*
 * Loads the new-item counters, sends one cleared item for module 4 through IsNewService, and waits
 * for that send's callback. It then refreshes only that module and checks that the item counter
 * and the module total each dropped. The wait loop idles the Robolectric main looper, because the
 * callback and the refresh depend on work that runs there.
 */
package com.elberex.core.screens

import android.os.Looper
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class IsNewCountersTest {

    @Test
    fun clearedItemsLeaveTheModuleCounters() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        val counters = IsNewCountInteractor()
        val evaluations = 4
        counters.updateIsNew()
        assertEquals(1, counters.getIsNew(evaluations, "tests"))
        // The module total is captured before clearing, so the final check can expect exactly one
        // less.
        val before = counters.getIsNewByModuleId(evaluations)

        var sent = false
        // The service reports completion only through the callback, so the flag is what the loop
        // below waits on.
        BaseApp.inject(IsNewService::class.java).send("evaluations/tests", listOf(IsNewDto("tests", listOf(1)))) { sent = true }
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for at most 5 seconds, idling the main looper each time so work posted
        // to it can run. If the deadline passes, sent stays false and the assertion below fails.
        while (!sent && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only module 4 is refreshed after the send.
        counters.updateIsNew(evaluations)

        assertEquals(true, sent)
        assertEquals(listOf(evaluations), counters.getModules())
        assertEquals(0, counters.getIsNew(evaluations, "tests"))
        // Trace: one item was cleared, so if the total was 3 before it must be 2 now.
        assertEquals(before - 1, counters.getIsNewByModuleId(evaluations))
    }
}
