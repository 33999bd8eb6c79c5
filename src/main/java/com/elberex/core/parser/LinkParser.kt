package com.elberex.core.parser

/**
 * Интерфейс распарсивания ссылок на модули
 */
interface LinkParser<T: ParsedData> {
    /**
     * Метод парсинга [deeplink] в [T]
     */
    fun parse(deeplink: Deeplink): T
}
