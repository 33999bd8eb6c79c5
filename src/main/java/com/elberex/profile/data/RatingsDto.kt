/*
 * Wraps an array of rating records from the rating service.
 */
package com.elberex.profile.data

import com.elberex.rating.services.dtos.RatingDto

class RatingsDto(val ratings:Array<RatingDto>)
