/*
 * Holds the query keys and the slug suffix used in web links, both as companion constants and as
 * instance properties for subclasses.
 */
package com.elberex.core.parser

abstract class BaseWebUrlConsts {

    companion object QueryConsts {

        const val QUERY_IS_SINGLE_SCREEN = "isSkipHomeScreen"
        const val QUERY_CLEAR_STACK = "isReplaceScreen"
        const val SLUG_LINK = "-link"
    }

    val QUERY_IS_SINGLE_SCREEN = QueryConsts.QUERY_IS_SINGLE_SCREEN
    val QUERY_CLEAR_STACK = QueryConsts.QUERY_CLEAR_STACK
    val SLUG_LINK = QueryConsts.SLUG_LINK
}
