/*
 * Calls the injected SearchApiService directly and turns its responses into ComponentData with
 * SearchResultGroupedMapper and SearchResultMapper. The grouped search checks group order, group
 * titles and nested items. The filtered search checks the id, module and new marker of the only
 * hit.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ChildIdComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.SearchResultGroupedMapper
import com.elberex.core.services.search.SearchResultMapper
import com.elberex.core.services.search.api.SearchApiService
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class SearchTest {

    /**
     * Fetches a component by its reified class from the map. A missing component fails the cast
     * instead of returning null.
     */
    private inline fun <reified T> ComponentData.part() = data[T::class.java] as T

    @Test
    fun groupedAndFilteredSearchFindWhatTheServerHolds() = runBlocking {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        val api = BaseApp.inject(SearchApiService::class.java)

        val groups = SearchResultGroupedMapper().map(api.getGroupedMaterialsByQuery("first").success!!.data)
        // Groups keep the server's order: materials first, then learning programs.
        assertEquals(listOf("material", "learning_program"), groups.map { it.part<TypeStringComponent>().type })
        assertEquals("Learning journeys", groups[1].part<TitleComponent>().title)
        // The items inside a group's ListComponent are ComponentData too, and the program group
        // must hold exactly one.
        val program = groups[1].part<ListComponent>().items.single()
        assertEquals(1, program.part<IdComponent>().id)
        // The material group mixes item types, here an info item and an event.
        assertEquals(listOf("info", "event"), groups[0].part<ListComponent>().items.map { it.part<TypeStringComponent>().type })

        // The filter passes an empty first list, the type "competency_test" and the query "sales",
        // and exactly one hit must come back.
        val found = SearchResultMapper().map(api.getMaterialsByQuery(emptyList(), listOf("competency_test"), "sales").success!!.items)
        // The hit's id is carried in ChildIdComponent rather than IdComponent, and its module 16
        // in ModuleComponent.
        assertEquals(1, found.single().part<ChildIdComponent>().id)
        assertEquals(16, found.single().part<ModuleComponent>().moduleId)
        // Only the presence of IsNewComponent is checked, not its value.
        assertTrue(found.single().data.containsKey(IsNewComponent::class.java))
    }
}
