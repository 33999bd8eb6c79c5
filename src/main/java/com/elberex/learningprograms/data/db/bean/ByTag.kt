package com.elberex.learningprograms.data.db.bean

/**
 * Conditional-класс для отсева программ по тегу [selectedTag]; an empty name means no tag filter.
 */
class ByTag(
    val selectedTag: String
)
