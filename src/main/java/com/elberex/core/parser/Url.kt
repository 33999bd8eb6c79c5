package com.elberex.core.parser

import com.elberex.core.isNumber
import java.util.regex.Pattern

/**
 * Класс для парсинга и конфигурации ресурса.
 * Используется для получения деталей об: схеме, хосте, сегментах пути и запросов ссылки
 */
class Url constructor(url: String) {

    companion object {

        /**
         * Group 1: the scheme before "://", e.g. "https".
         */
        const val SCHEMA_PATTERN: String = "^([a-zA-Z][a-zA-Z0-9+.-]*)://"

        /**
         * Group 1: the host after "://", with its port if given, e.g. "example.com:8080".
         */
        const val HOST_PATTERN: String = "^[a-zA-Z][a-zA-Z0-9+.-]*://([^/?#]*)"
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
                (if (schema.isNullOrEmpty()) this else removePrefix("$schema://$host"))
                    .removePrefix("/")
                    .trimEnd()
                    .takeIf { it.isNotEmpty() }
                    ?.let { input ->
                        (if (input.contains("?")) {
                            val outputList = input.split("?", limit = 2)
                            // A query without "=" gets an empty value.
                            queries.putAll(outputList[1].split("&").filter { it.isNotEmpty() }.map { query ->
                                query.split("=", limit = 2).let {
                                    it[0] to it.getOrElse(1) { "" }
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
     * сегмент шаблона {int} совпадает с любым числом. Слэши в начале и в конце шаблона не
     * учитываются: "/tasks/{int}" и "tasks/{int}" равнозначны.
     */
    fun like(like: String): Boolean {
        val splitChars = charArrayOf('/')
        val template = like.trim().trim('/')
        return if (pathSegments.size >= template.split(*splitChars).size) {
            template.split(*splitChars)
                .mapIndexed { index, s ->
                    if (s == "{int}") pathSegments[index].isNumber() else pathSegments[index] == s
                }
                .all { it }
        } else {
            false
        }
    }
}

/**
 * True only for four or more path segments.
 */
fun Url.hasAdditionalInfo() = pathSegments.size > 3
