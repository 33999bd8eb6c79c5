package com.elberex.modules

import android.util.Log
import java.util.regex.Pattern

class ElberexLinkParser(link: String?) {

    var host: String
    var path: String
    var module: String
    var companyId: Int
    var query: String
    var scheme: String? = null
    var id: Long? = null
        private set
    private val pathMap: MutableMap<String, String>
    private val queryMap: MutableMap<String, String>

    init {
        var link = link ?: ""

        host = ""
        path = ""
        module = ""
        query = ""
        companyId = -1

        link = clearSlugs(link)
        val matcher = Pattern.compile(PATTERN_HOST).matcher(link)
        if (matcher.find()) {
            scheme = matcher.group(1)
            host = matcher.group(2)

            val companyIdString = matcher.group(3)
            if (isDigits(companyIdString)) {
                companyId = companyIdString.toInt()
            }

            path = link.replace(matcher.group(0), "")

            val moduleMatcher =
                Pattern.compile(PATTERN_MODULE).matcher(path)
            // Falls back to "profile" when no word segment follows the company id.
            module = if (moduleMatcher.find()) {
                moduleMatcher.group(1)
            } else {
                "profile"
            }

            if (path.startsWith("/")) {
                if (path.contains("?")) {
                    val matcherPath =
                        Pattern.compile(PATTERN_PATH).matcher(path)
                    if (matcherPath.find()) {
                        path = matcherPath.group(1)
                        query = matcherPath.group(2)
                    }
                } else {
                    path = path.substring(1)
                }
            }
        }

        pathMap = HashMap()
        val segments = path.split("/")
        // A numeric second segment becomes the id ahead of the first numeric value the loop would
        // find.
        if (segments.size > 2 && isDigits(segments[1])) {
            setId(segments[1])
        }
        // Segments followed by a number are key/value pairs; any other segment becomes the tab
        var i = 0
        // For tasks/12/details this stores tasks=12, then tab=details; each non-numeric segment
        // overwrites tab, so the last one wins.
        while (i < segments.size - 1) {
            if (isDigits(segments[i + 1])) {
                pathMap[segments[i]] = segments[i + 1]
                if (id == null) {
                    setId(segments[i + 1])
                }
                i++
                if (i == segments.size - 2 && !isDigits(segments[i + 1])) {
                    pathMap[TAB] = segments[i + 1]
                }
            } else {
                pathMap[TAB] = segments[i + 1]
            }
            i++
        }

        queryMap = HashMap()
        // Only items with exactly one '=' are kept, so a=b=c and bare flags are dropped; a
        // repeated key keeps its last value.
        for (item in query.split("&")) {
            val itemSplit = item.split("=")
            if (itemSplit.size == 2) {
                queryMap[itemSplit[0]] = itemSplit[1]
            }
        }
    }

    fun getPathParams(): Map<String, String> {
        return pathMap
    }

    fun getPathParam(param: String): String {
        return pathMap[param] ?: ""
    }

    fun getQuery(param: String): String {
        return queryMap[param] ?: ""
    }

    // Drops slug suffixes after numeric ids, e.g. "/12-some-title/" becomes "/12/"
    private fun clearSlugs(link: String): String {
        // The appended '/' lets a slug at the very end match the trailing [/?] group; it is
        // removed again afterwards.
        return (link + '/')
            .replace(PATTERN_SLUG.toRegex(), "$1$3")
            .dropLast(1)
    }

    private fun setId(id: String) {
        try {
            this.id = id.toLong()
        } catch (ex: NumberFormatException) {
            Log.i(TAG, ex.localizedMessage)
        }
    }

    private fun isDigits(str: String): Boolean {
        return str.all { Character.isDigit(it) }
    }

    /**
     * Unlike getQuery, this tells an absent key apart from one present with an empty value.
     */
    fun hasQuery(param: String): Boolean {
        return queryMap.containsKey(param)
    }

    companion object {

        private val TAG = "Elberex Link Parser"
        private const val PATTERN_HOST = "(.+)://([-\\w.]+)/([0-9]+)"
        private const val PATTERN_MODULE = "/([-\\w]+)"
        private const val PATTERN_PATH = "/(.*)\\?(.*)"
        private const val PATTERN_SLUG = "(/\\d+)(-[\\w-]+)([/?])"

        const val TAB = "tab"
    }

}
