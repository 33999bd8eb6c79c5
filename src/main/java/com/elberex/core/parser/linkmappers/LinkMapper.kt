/*
 * Contract for rewriting one link string into another link string.
 */
package com.elberex.core.parser.linkmappers

interface LinkMapper {

    fun map(source: String): String
}
