package com.elberex.learningprograms.data.db.bean

/**
 * Marker: build only the tag list, without the program lists.
 */
object OnlyTags
