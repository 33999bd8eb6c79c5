package com.elberex.core.data

/**
 * Component for displaying a date string
 */
class StringDateComponent(
    val date: String
)
