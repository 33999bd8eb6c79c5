package com.elberex.core.parser

/**
 * True only for four or more path segments.
 */
fun Url.hasAdditionalInfo() = pathSegments.size > 3
