package com.elberex.core.events

/**
 * Используется совместно с [SwitchableEvent]
 * Отвечает за блокировку повторных событий [SwitchableEvent.switchStateOnClasses],
 * пока не пришло событие [SwitchableEvent.switchStateOffClasses]
 */
class SwitchableEventsManager {
    /**
     * Each bus owns its own instances, so state is per bus.
     */
    private val listEvents: List<SwitchableEvent> = mutableListOf(
        AccessCodeStateEvent(), LogoutStateEvent(), NeedUpdateStateEvent())

    /**
     * Если хотя-бы один элемент listEvents проверку прошел, не вызываем другие слушатели
     * Если ни один элемент listEvents проверку не прошел, вызываем другие слушатели.
     * return true если поймали событие(основное логика лежит в [SwitchableEvent.handle])
     */
    fun handleIfSwitchable(event: AppEvent): Boolean {
        // any stops at the first true, so later handlers skip a blocked event; an event in several
        // handlers' lists could leave their state unchanged.
        return listEvents.any { it.handle(event) }
    }
}
