package com.elberex.core.events;

/**
 * Базовый класс, от которого наследуются все события, кот можно диспатчить в шину
 */
public class AppEvent {
}
