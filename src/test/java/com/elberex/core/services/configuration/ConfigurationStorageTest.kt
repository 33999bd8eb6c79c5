/*
 * Loads the configuration and modules from the stub server through ConfigurationManager. It then
 * reads them back through new providers over the same database, as after a restart.
 * updateConfiguration and updateModules run before any provider is built, because the providers
 * only read what is already stored. The second test registers a change listener and loads an
 * unknown company. The load throws a CodeException, and the listener receives the configuration
 * stored earlier.
 */
package com.elberex.core.services.configuration

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ConfigurationStorageTest {

    @Before
    fun setUp() {
        // Resetting before each test gives both tests the same server state, which the counts
        // below rely on, such as the 19 modules.
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun configurationAndModulesAreReadBackAfterARestart() = runBlocking {
        val manager = ConfigurationManager()
        manager.updateConfiguration()
        manager.updateModules()

        // A restart: new providers over the same database file.
        val database = ConfigurationDaoProvider(BaseApp.getApplication())
        val stored = ConfigurationProvider(database).lastConfiguration
        val modules = ModulesProvider(database)

        assertEquals("127.0.0.1", stored.branding!!.domain)
        assertTrue(stored.isAllowPdfShare())
        assertEquals(19, modules.list.size)
        assertEquals("dashboard", modules.firstModule!!.type)
        // getModules selects by type: in this configuration only module 4 is of type
        // "evaluations".
        assertEquals(listOf(4), modules.getModules("evaluations").map { it.id })
        // The menu keeps the server's order for the types it shows; others (kpi, registration) stay out.
        val menu = ConfigurationManager().availableModules.map { it.type }
        assertEquals(listOf("dashboard", "discovers", "messages", "evaluations"), menu.take(4))
        assertTrue("kpi" !in menu && "registration" !in menu)
    }

    @Test
    fun aFailedLoadHandsTheStoredConfigurationOnAndThrows() = runBlocking {
        val manager = ConfigurationManager()
        manager.updateConfiguration()
        manager.updateModules()
        val seen = mutableListOf<ConfigurationBean>()
        manager.addOnConfigurationChangeListener(object : ConfigurationChangeListener {
            override fun onConfigurationChange(item: ConfigurationBean) {
                seen += item
            }
        })

        try {
            // Company 99 is unknown to the stub server, so the call must throw; reaching the next
            // line fails the test.
            manager.updateConfiguration(99)
            throw AssertionError("an unknown company must fail")
        } catch (e: CodeException) {
            assertEquals(3012, e.code)
        }
        // single() fails on zero or several calls, so the listener was told exactly once, and with
        // the stored configuration of 19 modules.
        assertEquals("127.0.0.1", seen.single().branding!!.domain)
        assertEquals(19, seen.single().modules.size)
    }
}
