package com.elberex.learningprograms.data.db.bean

/**
 * Marker: sort the programs of each category by rating, highest first.
 */
object ByRatingDecreasing
