/*
 * Exercises the generic Router's history with plain strings and no Android classes: forward, back,
 * marks, replace, and a router nested under an entry.
 */
package com.elberex.router

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RouterTest {

    @Test
    fun movesForwardAndBackAlongTheHistoryTree() {
        val router = Router<String>()
        router.forward("home")
        router.addMark("HOME")
        router.forward("list")
        router.forward("details")

        assertEquals("details", router.currentItem)
        assertEquals(3, router.length)
        assertEquals("home", router.root)

        assertTrue(router.back())
        assertEquals("list", router.currentItem)
        assertEquals(2, router.length)

        // Going forward from list drops details, the branch that was left, so has() no longer
        // finds it.
        router.forward("other")
        assertTrue(router.has("list"))
        assertFalse(router.has("details"))

        // back with a mark returns to the entry marked HOME and removes everything above it. A
        // further back then has nothing to return to.
        router.back("HOME")
        assertEquals("home", router.currentItem)
        assertFalse(router.back())
        assertEquals(1, router.length)
    }

    @Test
    fun aNestedRouterOfTheCurrentEntryTakesCommandsFirst() {
        val inner = Router<String>()
        inner.forward("tab 1")
        inner.forward("tab 2")
        val router = Router<String>()
        router.forward("home")
        router.forward("tabs")
        router.addRouter(inner)

        // The nested router under the current entry takes both the back and the replace, so the
        // outer router stays on tabs.
        router.back()
        assertEquals("tabs", router.currentItem)
        assertEquals("tab 1", inner.currentItem)

        router.replace("settings")
        assertEquals("tabs", router.currentItem)
        assertEquals("settings", inner.currentItem)
    }
}
