package com.elberex.core.data

/**
 * One rating of the achievements ratings list; its id selects the rating's users and badges.
 */
class RatingsDto(val id: Int)
