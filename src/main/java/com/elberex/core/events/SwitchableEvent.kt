package com.elberex.core.events

abstract class SwitchableEvent {
    var isProcessEvent = false

    /**
     * Returns true only when event repeats an "on" class while the state is already on; the first
     * "on" and every "off" return false and reach listeners.
     */
    fun handle(event: AppEvent): Boolean {
        // The "on" check runs before the "off" check, so a class in both lists is treated as "on".
        val on = switchStateOnClasses().any { it.isInstance(event) }
        return when {
            on && isProcessEvent -> true // повторное событие "на включение" блокируем
            on -> { // Если пришедший event принадлежит к классу "на включение" и при этом текущий обработчик не поймал "на включение" ранее
                isProcessEvent = true // то отметим, что поймали его
                false
            }
            switchStateOffClasses().any { it.isInstance(event) } -> { // Если пришедший event принадлежит к классу "на выключение"
                isProcessEvent = false // то снимем флаг о поимке события "на включение"
                false
            }
            else -> false // если пришел другой ивент, то ничего не делаем
        }
    }

    abstract fun switchStateOffClasses(): List<Class<*>>
    abstract fun switchStateOnClasses(): List<Class<*>>
}
