/*
 * After signing in on the StubServer, fetches the messages of type "block" and checks the id,
 * title and new-count of the only one. It then unblocks that message over the network and expects
 * the next fetch to return nothing.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.blocking_message.BlockingMessageInteractor
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class BlockingMessageTest {

    /**
     * Reads the IdComponent from the message's component map; the cast fails if a message has no
     * id component.
     */
    private fun ComponentData.id() = (data[IdComponent::class.java] as IdComponent).id

    @Test
    fun aBlockingMessageStaysUntilTheUserUnblocksIt() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        val interactor = BlockingMessageInteractor()

        val blocking = interactor.getBlockingMessages("block")
        // Exactly one blocking message, id 2, comes back after a reset.
        assertEquals(listOf(2), blocking.map { it.id() })
        assertEquals("I have read it", (blocking[0].data[TitleComponent::class.java] as TitleComponent).title)
        assertEquals(1, (blocking[0].data[IsNewCountComponent::class.java] as IsNewCountComponent).count)

        // The next fetch goes back to the server, so the empty list shows that the server has
        // recorded the unblock.
        interactor.unblockMessageNetwork(2)
        assertEquals(emptyList<Int>(), interactor.getBlockingMessages("block").map { it.id() })
    }
}
