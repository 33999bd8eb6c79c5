/*
 * Marks an attestation test as a favorite through the injected FavoritesService. A separate
 * FavoritesApiService then reads the server's list directly, and the FavoritesCompoundProvider
 * queue is checked for leftover entries. The mark is then removed and both sides must agree that
 * it is gone.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationTestFavorite
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class FavoritesSyncTest {

    @Test
    fun aMarkMadeOnTheDeviceReachesTheServerAndComesBack() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        val service = BaseApp.inject(FavoritesService::class.java)
        val queue = BaseApp.inject(FavoritesCompoundProvider::class.java)
        val server = FavoritesApiService()

        // The last argument true marks the entry; the same call with false below removes it.
        service.updateFavorite(attestationTestFavorite(1, "Product knowledge", 0, "", true))

        // single() fails unless the server holds exactly one favorite of type "test", so the mark
        // must have been sent once and not duplicated.
        val stored = server.getFavorites("test").success!!.favorites.single()
        assertEquals(1, stored.entityId)
        // No statistic is left queued once updateFavorite returns, so the change was sent rather
        // than kept for later.
        assertFalse(queue.hasStatistic())
        // The list was fetched back: the server's module id replaces the device's unknown one.
        assertEquals(4, service.getFavorites().single().moduleId)

        service.updateFavorite(attestationTestFavorite(1, "Product knowledge", 0, "", false))
        assertTrue(server.getFavorites("test").success!!.favorites.isEmpty())
        // The local check by entity id 1 and type "test" also reports false after the removal.
        assertFalse(service.isFavorite(1, "test"))
    }
}
