/*
 * Plain unit tests of Url parsing, pattern matching and building; they run without Robolectric or
 * the application.
 */
package com.elberex.core.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UrlTest {

    @Test
    fun parsesSchemaHostPathAndQueries() {
        // The port stays part of host. A query without '=' maps to an empty string.
        val url = Url("https://portal.example.com:8080/trainings/42/details?tab=2&single")

        assertEquals("https", url.schema)
        assertEquals("portal.example.com:8080", url.host)
        assertEquals(listOf("trainings", "42", "details"), url.pathSegments)
        assertEquals(mapOf("tab" to "2", "single" to ""), url.queries)
        // In a pattern, {int} matches a numeric segment. A leading slash in the pattern is
        // accepted, but a pattern whose segments differ from the path does not match.
        assertTrue(url.like("/trainings/{int}"))
        assertFalse(url.like("trainings/details"))
    }

    @Test
    fun linkWithoutSchemaIsReadAsAPath() {
        // Without a schema the schema is empty and the whole string is split into path segments.
        val url = Url("tasks/7")

        assertEquals("", url.schema)
        assertEquals(listOf("tasks", "7"), url.pathSegments)
        assertTrue(url.like("tasks/{int}"))
    }

    @Test
    fun buildsTheLinkBack() {
        val url = Url("elberex://open")
        // Added segments go after the host, and a Boolean query value is written as "true".
        url.addPathSegments("events", "5")
        url.addQuery("join", true)

        assertEquals("elberex://open/events/5?join=true", url.stringUrl)
    }
}
