/*
 * The flag starts off, unlike the Logout state, so the first NeedUpdateApplication reaches
 * listeners; FinishUpdateApplication clears it again.
 */
package com.elberex.core.events

/**
 * Блокирует повторные NeedUpdateApplication до получения FinishUpdateApplication
 */
internal class NeedUpdateStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses(): List<Class<*>> {
        return listOf(CoreEvents.NeedUpdateApplication::class.java)
    }

    override fun switchStateOffClasses(): List<Class<*>> {
        return listOf(CoreEvents.FinishUpdateApplication::class.java)
    }
}
