/*
 * Runs the link parser against a configuration loaded from the stub server. A numeric module
 * segment must become the module id, while a non-numeric one must fall back to the dashboard
 * module.
 */
package com.elberex.core.parser

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ModuleLinkParserTest {

    @Test
    fun aLinkWithANonNumericModuleIdOpensTheDashboard() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        val configuration = BaseApp.inject(ConfigurationManager::class.java)
        // The configuration and module lists are refreshed from the freshly reset stub before
        // parsing, because the fallback id checked below is read from that configuration.
        configuration.updateConfiguration()
        configuration.updateModules()
        val parser = ModuleLinkParser()

        val tasks = parser.parse(Deeplink("https://portal.example.com/app/tasks/12"))
        // Worked case: the segments tasks and 12 give type tasks and module id 12.
        assertEquals("tasks" to 12, tasks.type to tasks.moduleId)

        val broken = parser.parse(Deeplink("https://portal.example.com/app/tasks/latest"))
        assertEquals("dashboard", broken.type)
        assertEquals(configuration.getSupportModuleConfiguration("dashboard")!!.id, broken.moduleId)
    }
}
