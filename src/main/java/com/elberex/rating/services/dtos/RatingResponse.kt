/*
 * A page of rating rows returned by getRating, paired with its paging Meta.
 */
package com.elberex.rating.services.dtos

class RatingResponse(val users: List<RatingDto>, val meta: Meta)
