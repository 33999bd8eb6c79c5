package com.elberex.core.parser

/**
 * Интерфейс форматирования ссылок на модули
 */
interface LinkFormatter<T> {
    /**
     * Метод форматирования [data] в строку
     */
    fun format(data: T): String
}
