package com.elberex.core.events

/**
 * LogoutStateEvent отвечает:
 * При получении события {@see CoreEvents#Logout}
 * эвент блокирует повторные {@see CoreEvents#Logout} до получения статуса успешной авторизации {@see CoreEvents#Login}.
 * До первого {@see CoreEvents#Login} события {@see CoreEvents#Logout} также блокируются.
 */
internal class LogoutStateEvent : SwitchableEvent() {
    /**
     * Starting switched on blocks every Logout until the first Login arrives.
     */
    init {
        isProcessEvent = true
    }

    /**
     * Only the first Logout after a Login reaches listeners.
     */
    override fun switchStateOnClasses(): List<Class<*>> {
        return listOf(CoreEvents.Logout::class.java)
    }

    override fun switchStateOffClasses(): List<Class<*>> {
        return listOf(CoreEvents.Login::class.java)
    }
}
