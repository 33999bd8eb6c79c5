/*
 * A rating reduced to its id, built directly or taken from a RatingsDto.
 */
package com.elberex.rating.data.beans

import com.elberex.core.data.RatingsDto

/**
 * One rating of the achievements list; its id is what the users of the rating are loaded by.
 */
class Ratings(val id: Int) {

    constructor(dto: RatingsDto) : this(dto.id)
}
