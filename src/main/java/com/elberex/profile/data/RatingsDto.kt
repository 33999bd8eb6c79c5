package com.elberex.profile.data

/**
 * Holds the ratings array as received, without reordering.
 */
class RatingsDto(val ratings:Array<RatingDto>)
