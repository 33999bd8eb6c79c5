package com.elberex.core.parser

import com.elberex.core.isNumber
import java.util.regex.Pattern

/**
 * Класс для парсинга и конфигурации ресурса.
 * Используется для получения деталей об: схеме, хосте, сегментах пути и запросов ссылки
 */
class Url constructor(url: String) {

    companion object {

        const val SCHEMA_PATTERN: String = ""
        const val HOST_PATTERN: String = ""
    }

    /**
     * Схема ссылки, например: http или https
     */
    var schema: String? = ""

    /**
     * Имя хоста
     */
    var host: String? = ""

    /**
     * Разобраная на поля запроса ссылка
     */
    val queries: MutableMap<String, String> = mutableMapOf()

    /**
     * Разобраная на сегменты пути ссылка
     */
    val pathSegments: MutableList<String> = mutableListOf()

    init {
        url
            .trim()
            .apply {
                Pattern
                    .compile(SCHEMA_PATTERN)
                    .matcher(this)
                    .takeIf { it.find() }
                    ?.apply { schema = group(1) }
                Pattern
                    .compile(HOST_PATTERN)
                    .matcher(this)
                    .takeIf { it.find() }
                    ?.apply { host = group(1) }
                replace("$schema://$host/", "")
                    .trimEnd()
                    .takeIf { it.isNotEmpty() }
                    ?.let { input ->
                        (if (input.contains("?")) {
                            val outputList = input.split("?")
                            queries.putAll(outputList[1].split("&").map { query ->
                                query.split("=").let {
                                    it[0] to it[1]
                                }
                            }.toMap())
                            outputList[0].split("/")
                        } else {
                            input.split("/")
                        }).apply {
                            pathSegments.addAll(this)
                        }
                    }
            }
    }

    /**
     *  @param segment добавляет сегмент пути
     */
    fun addPathSegment(segment: String) {
        pathSegments.add(segment)
    }

    /**
     * @param segments список сегментов пути, которые нужно добавить
     */
    fun addPathSegments(vararg segments: String) {
        segments.forEach { addPathSegment(it) }
    }

    /**
     *  @param key добавляет запрос в параметры в виде [key=value], заменяя прежнее значение
     */
    fun addQuery(key: String, value: String) {
        queries[key] = value
    }

    /**
     *  @param key добавляет запрос в параметры в виде [key=value], заменяя прежнее значение
     */
    fun addQuery(key: String, value: Boolean) {
        addQuery(key, value.toString())
    }

    /**
     * @return возвращает строку формата [schema://host/]
     */
    val baseString: String
        get() = "$schema://$host/"

    /**
     * @return возвращает строку формата [schema://host/path?queries]
     */
    val stringUrl: String
        get() = "$baseString$path"

    /**
     * @return возвращает строку пути и параметров
     */
    val path: String
        get() =
            "${pathSegments.joinToString("/")}${if (queries.isNotEmpty()) "?${queries.map { "${it.key}=${it.value}" }.joinToString("&")}" else ""}"

    /**
     * @return возвращает true, если сегменты пути соответствуют шаблону [like];
     * сегмент шаблона {int} совпадает с любым числом
     */
    fun like(like: String): Boolean {
        val splitChars = charArrayOf()
        return if (pathSegments.size >= like.trim().split(*splitChars).size) {
            like.trim().split(*splitChars)
                .mapIndexed { index, s ->
                    if (s == "{int}") pathSegments[index].isNumber() else pathSegments[index] == s
                }
                .all { it }
        } else {
            false
        }
    }
}
