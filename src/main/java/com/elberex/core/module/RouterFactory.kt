package com.elberex.core.module

import com.elberex.screens.routing.RouterWrapper

/**
 * Фабрика для создания роутеров по типу.
 */
interface RouterFactory {
    /**
     * @return Возвращает роутер для указанного типа, или null, если у типа нет роутера.
     */
    fun createRouter(type: String): RouterWrapper?
}
