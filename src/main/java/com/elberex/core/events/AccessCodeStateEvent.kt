/*
 * Turns access-code prompting on when AccessCodeNeeded arrives, so the bus drops repeated
 * AccessCodeNeeded until AccessCodeEntered or AccessCodeScreenExit turns it off.
 */
package com.elberex.core.events

/**
 * События, при которых перестает быть возможным использовать AccessCodeNeeded
 */
internal class AccessCodeStateEvent : com.elberex.core.events.SwitchableEvent() {
    override fun switchStateOnClasses(): List<Class<*>> {
        return listOf(CoreEvents.AccessCodeNeeded::class.java)
    }

    override fun switchStateOffClasses(): List<Class<*>> {
        return listOf(CoreEvents.AccessCodeEntered::class.java, CoreEvents.AccessCodeScreenExit::class.java)
    }
}
