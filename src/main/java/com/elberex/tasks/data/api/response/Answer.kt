/*
 * Only value must be passed to the constructor, and it may be null; every other field defaults to
 * null when omitted.
 */
package com.elberex.tasks.data.api.response

class Answer(
    val value: String?,
    val fileSize: Long? = null,
    val optionIds: List<Int>? = null,
    val comment: String? = null,
    val time: Long? = null,
    val geolocation: Geolocation? = null
)
