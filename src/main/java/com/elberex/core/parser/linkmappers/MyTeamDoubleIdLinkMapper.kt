/*
 * Splits employee/a-b into two segments, e.g. employee/5-7 becomes employee/5/7; other text is
 * left unchanged.
 */
package com.elberex.core.parser.linkmappers

class MyTeamDoubleIdLinkMapper : LinkMapper {

    override fun map(source: String): String {
        return source.replace(Regex("employee/(\\d+)-(\\d+)")) {
            "employee/${it.groupValues[1]}/${it.groupValues[2]}"
        }
    }
}
