/*
 * Passes a link string through a fixed chain of mappers, each receiving the previous mapper's
 * output, and returns the last result.
 */
package com.elberex.parser

import com.elberex.core.parser.linkmappers.ClearSlugLinkMapper
import com.elberex.core.parser.linkmappers.LinkMapper
import com.elberex.core.parser.linkmappers.MyTeamDoubleIdLinkMapper

class MainLinkMapper : LinkMapper {

    /**
     * List order is the order of application, so reordering changes which mapper sees the raw
     * input.
     */
    private val linkMappers: List<LinkMapper> = listOf(
        MyTeamDoubleIdLinkMapper(),
        ClearSlugLinkMapper()
    )

    override fun map(source: String): String {
        var processedData = source

        linkMappers.forEach { linkMapper ->
            processedData = linkMapper.map(processedData)
        }

        return processedData
    }
}
