/*
 * Carries one longread page's uuid, its owning longread id and its last update time.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageUpdateDto(val uuid: String, val longreadId: Int, val updatedAt: Long)
