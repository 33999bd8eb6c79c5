/*
 * Strips a hyphenated slug after a numeric path segment, e.g. /courses/12-intro-page becomes
 * /courses/12.
 */
package com.elberex.core.parser.linkmappers

class ClearSlugLinkMapper : LinkMapper {

    companion object {
        private const val PATTERN_SLUG = "(/\\d+)(-[\\w-]+)"

    }

    override fun map(source: String): String =
        "$source/".replace(Regex(PATTERN_SLUG)) {
            it.groups[1]?.value.toString()
        }.dropLast(1)
}
